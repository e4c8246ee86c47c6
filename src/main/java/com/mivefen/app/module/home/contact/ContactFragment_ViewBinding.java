/*
 * Finds the fragment's five views by id in the given root and assigns them to its fields;
 * Utils.findRequiredViewAsType fails if a view is missing or has the wrong type. unbind sets those
 * fields back to null and can run once, since a second call finds the stored fragment already null
 * and throws IllegalStateException.
 */
package com.mivefen.app.module.home.contact;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivefen.app.R;
import com.mivefen.app.widget.DropView;
import com.mivefen.app.widget.IndexView;

public class ContactFragment_ViewBinding implements Unbinder {
    private ContactFragment fragment;

    public ContactFragment_ViewBinding(ContactFragment fragment, View source) {
        this.fragment = fragment;
        fragment.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        fragment.mDropView = Utils.findRequiredViewAsType(source, R.id.drop_view, "field 'mDropView'", DropView.class);
        fragment.mIndexView = Utils.findRequiredViewAsType(source, R.id.index_list, "field 'mIndexView'", IndexView.class);
        fragment.mSearchIcon = Utils.findRequiredViewAsType(source, R.id.search, "field 'mSearchIcon'", ImageView.class);
        fragment.mAdd = Utils.findRequiredViewAsType(source, R.id.add, "field 'mAdd'", ImageView.class);
    }

    @Override
    public void unbind() {
        ContactFragment target = fragment;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the reference first is what makes a repeated unbind throw.
        fragment = null;

        target.mRecyclerView = null;
        target.mDropView = null;
        target.mIndexView = null;
        target.mSearchIcon = null;
        target.mAdd = null;
    }
}
