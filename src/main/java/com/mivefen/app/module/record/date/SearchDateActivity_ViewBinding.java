/*
 * Connects SearchDateActivity's toolbar and result list fields to views found by id under the
 * given root, and clears them again on unbind.
 */
package com.mivefen.app.module.record.date;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivefen.app.R;

public class SearchDateActivity_ViewBinding implements Unbinder {
    private SearchDateActivity target;

    public SearchDateActivity_ViewBinding(SearchDateActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has another type; the quoted field
        // name is used in that error message.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mSearchResult = Utils.findRequiredViewAsType(source, R.id.result, "field 'mSearchResult'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        SearchDateActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mSearchResult = null;
    }
}
