/*
 * Binds the search screen's six views into SearchTaskPayActivity's fields and sends taps on the
 * cancel button to cancel(), which finishes the activity; unbind undoes both. The binding keeps
 * the activity and the cancel view so unbind can null the fields and remove the listener. A second
 * unbind finds target null and throws IllegalStateException.
 */
package com.mivefen.app.module.record;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivefen.app.R;
import com.mivefen.app.widget.LeSearchView;

public class SearchTaskPayActivity_ViewBinding implements Unbinder {
    private SearchTaskPayActivity target;
    private View cancelView;

    public SearchTaskPayActivity_ViewBinding(final SearchTaskPayActivity searchTaskPayActivity, View view) {
        this.target = searchTaskPayActivity;
        // Each lookup throws if the layout has no view with that id or the view has another type,
        // and the quoted field name goes into the message.
        searchTaskPayActivity.mSearchView = Utils.findRequiredViewAsType(view, R.id.searchView, "field 'mSearchView'", LeSearchView.class);
        searchTaskPayActivity.mSearchResult = Utils.findRequiredViewAsType(view, R.id.result, "field 'mSearchResult'", RecyclerView.class);
        searchTaskPayActivity.mNoSearch = Utils.findRequiredViewAsType(view, R.id.no_search, "field 'mNoSearch'", TextView.class);
        searchTaskPayActivity.mEmptyView = Utils.findRequiredViewAsType(view, R.id.empty_view, "field 'mEmptyView'", RelativeLayout.class);
        searchTaskPayActivity.mEmptyIcon = Utils.findRequiredViewAsType(view, R.id.empty_icon, "field 'mEmptyIcon'", ImageView.class);
        searchTaskPayActivity.mEmptyText = Utils.findRequiredViewAsType(view, R.id.empty_text, "field 'mEmptyText'", TextView.class);
        // Kept in a field so that unbind can detach the click listener later.
        View findRequiredView = Utils.findRequiredView(view, R.id.cancel_pick, "method 'cancel'");
        this.cancelView = findRequiredView;
        // The debouncing listener ignores extra clicks that arrive in a quick burst, so a burst of
        // taps calls cancel, and so finish, just once.
        findRequiredView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                searchTaskPayActivity.cancel();
            }
        });
    }

    @Override
    public void unbind() {
        SearchTaskPayActivity searchTaskPayActivity = this.target;
        if (searchTaskPayActivity != null) {
            this.target = null;
            searchTaskPayActivity.mSearchView = null;
            searchTaskPayActivity.mSearchResult = null;
            searchTaskPayActivity.mNoSearch = null;
            searchTaskPayActivity.mEmptyView = null;
            searchTaskPayActivity.mEmptyIcon = null;
            searchTaskPayActivity.mEmptyText = null;
            // Removing the listener drops its captured reference to the activity, which the
            // anonymous class holds.
            this.cancelView.setOnClickListener(null);
            this.cancelView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
