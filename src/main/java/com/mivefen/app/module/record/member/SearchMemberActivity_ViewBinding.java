/*
 * Connects SearchMemberActivity's toolbar, result list and empty-hint view to the activity's
 * fields by resource id, and clears them in unbind. unbind throws if it is called a second time.
 */
package com.mivefen.app.module.record.member;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivefen.app.R;

public class SearchMemberActivity_ViewBinding implements Unbinder {
    private SearchMemberActivity target;

    public SearchMemberActivity_ViewBinding(SearchMemberActivity searchMemberActivity, View view) {
        this.target = searchMemberActivity;
        // Each lookup throws if the layout lacks the id or the view is of a different type.
        searchMemberActivity.mToolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        searchMemberActivity.mSearchResult = Utils.findRequiredViewAsType(view, R.id.result, "field 'mSearchResult'", RecyclerView.class);
        searchMemberActivity.mNoSearch = Utils.findRequiredViewAsType(view, R.id.no_search, "field 'mNoSearch'", TextView.class);
    }

    @Override
    public void unbind() {
        SearchMemberActivity searchMemberActivity = this.target;
        // target is nulled on the first unbind, so this check rejects clearing twice.
        if (searchMemberActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        searchMemberActivity.mToolbar = null;
        searchMemberActivity.mSearchResult = null;
        searchMemberActivity.mNoSearch = null;
    }
}
