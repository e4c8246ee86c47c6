/*
 * Wires a ChatFileManagerActivity to its layout: the constructor finds six views by resource id
 * and stores them in the activity's fields, then hooks a click on the cancel_pick view to the
 * activity's cancel method. unbind undoes this by nulling those fields and removing the listener.
 * Each binding can be unbound once, because the cleared target makes a second call throw.
 */
package com.mivefen.app.module.record.file;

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

public class ChatFileManagerActivity_ViewBinding implements Unbinder {
    private ChatFileManagerActivity target;
    /**
     * Kept so unbind can remove the click listener, since the activity has no field for this view.
     */
    private View cancelPickView;

    public ChatFileManagerActivity_ViewBinding(final ChatFileManagerActivity chatFileManagerActivity, View view) {
        this.target = chatFileManagerActivity;
        // findRequiredViewAsType throws if the layout lacks the id or the view has another type. A
        // layout that drops one of these ids therefore fails here, at bind time.
        chatFileManagerActivity.mSearchView = Utils.findRequiredViewAsType(view, R.id.searchView, "field 'mSearchView'", LeSearchView.class);
        chatFileManagerActivity.mSearchResult = Utils.findRequiredViewAsType(view, R.id.result, "field 'mSearchResult'", RecyclerView.class);
        chatFileManagerActivity.mNoSearch = Utils.findRequiredViewAsType(view, R.id.no_search, "field 'mNoSearch'", TextView.class);
        chatFileManagerActivity.mEmptyView = Utils.findRequiredViewAsType(view, R.id.empty_view, "field 'mEmptyView'", RelativeLayout.class);
        chatFileManagerActivity.mEmptyIcon = Utils.findRequiredViewAsType(view, R.id.empty_icon, "field 'mEmptyIcon'", ImageView.class);
        chatFileManagerActivity.mEmptyText = Utils.findRequiredViewAsType(view, R.id.empty_text, "field 'mEmptyText'", TextView.class);
        View findRequiredView = Utils.findRequiredView(view, R.id.cancel_pick, "method 'cancel'");
        this.cancelPickView = findRequiredView;
        // DebouncingOnClickListener ignores a click that follows a handled one too closely, so a
        // quick double tap reaches cancel only once.
        findRequiredView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                chatFileManagerActivity.cancel();
            }
        });
    }

    @Override
    public void unbind() {
        ChatFileManagerActivity chatFileManagerActivity = this.target;
        // A null target means unbind already ran, so a repeat call throws instead of passing
        // silently.
        if (chatFileManagerActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        chatFileManagerActivity.mSearchView = null;
        chatFileManagerActivity.mSearchResult = null;
        chatFileManagerActivity.mNoSearch = null;
        chatFileManagerActivity.mEmptyView = null;
        chatFileManagerActivity.mEmptyIcon = null;
        chatFileManagerActivity.mEmptyText = null;
        // The anonymous listener captures the activity, so it is removed from the view before the
        // view reference is dropped.
        this.cancelPickView.setOnClickListener(null);
        this.cancelPickView = null;
    }
}
