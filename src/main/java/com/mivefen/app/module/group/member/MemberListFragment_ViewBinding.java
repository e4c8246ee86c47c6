/*
 * Binds MemberListFragment's five views by id with ButterKnife helpers, which throw when a
 * required view is missing or has the wrong type. unbind clears each field and drops the fragment
 * reference.
 */
package com.mivefen.app.module.group.member;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivefen.app.R;
import com.mivefen.app.widget.DropView;
import com.mivefen.app.widget.IndexView;
import com.mivefen.app.widget.LeSearchView;

public class MemberListFragment_ViewBinding implements Unbinder {
    private MemberListFragment target;

    public MemberListFragment_ViewBinding(MemberListFragment target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mDropView = Utils.findRequiredViewAsType(source, R.id.drop_view, "field 'mDropView'", DropView.class);
        target.mIndexView = Utils.findRequiredViewAsType(source, R.id.index_list, "field 'mIndexView'", IndexView.class);
        target.mSearchView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'mSearchView'", LeSearchView.class);
        target.mNoSearch = Utils.findRequiredViewAsType(source, R.id.no_search, "field 'mNoSearch'", TextView.class);
    }

    @Override
    public void unbind() {
        MemberListFragment target = this.target;
        // Calling unbind a second time throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropping the reference first means this binder no longer holds the fragment afterwards.
        this.target = null;

        target.mRecyclerView = null;
        target.mDropView = null;
        target.mIndexView = null;
        target.mSearchView = null;
        target.mNoSearch = null;
    }
}
