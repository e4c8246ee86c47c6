/*
 * Wires InviteActivity's views and clicks to the layout, by resource id. The constructor looks up
 * each required view, stores it in the activity's fields and attaches debounced click listeners
 * for the status button and the cancel control. unbind reverses this once, clearing the fields and
 * listeners so that the views no longer hold the activity.
 */
package com.mivefen.app.module.invite;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivefen.app.R;
import com.mivefen.app.widget.AvatarView;
import com.mivefen.app.widget.LeSearchView;

public class InviteActivity_ViewBinding implements Unbinder {
    private InviteActivity target;

    /**
     * The views with listeners are kept so unbind can detach those listeners.
     */
    private View viewCancelPick;
    private View viewStatus;

    public InviteActivity_ViewBinding(final InviteActivity target, View source) {
        this.target = target;

        View view;
        target.mSearchView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'mSearchView'", LeSearchView.class);
        target.mAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", AvatarView.class);
        target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
        target.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContent'", TextView.class);
        // The status view serves both as a field and as a click target, so it is looked up once,
        // then cast and given a listener.
        view = Utils.findRequiredView(source, R.id.status, "field 'mStatus' and method 'click'");
        target.mStatus = Utils.castView(view, R.id.status, "field 'mStatus'", TextView.class);
        viewStatus = view;
        // DebouncingOnClickListener drops rapid repeat taps, so a double tap does not send two
        // invite or follow requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click();
            }
        });
        target.mSearchResult = Utils.findRequiredViewAsType(source, R.id.search, "field 'mSearchResult'", RelativeLayout.class);
        target.mNoSearch = Utils.findRequiredViewAsType(source, R.id.no_search, "field 'mNoSearch'", TextView.class);
        view = Utils.findRequiredView(source, R.id.cancel_pick, "method 'cancel'");
        viewCancelPick = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.cancel();
            }
        });
    }

    @Override
    public void unbind() {
        InviteActivity target = this.target;
        // Clearing target first makes a second unbind fail fast instead of touching views that
        // were already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSearchView = null;
        target.mAvatar = null;
        target.mName = null;
        target.mContent = null;
        target.mStatus = null;
        target.mSearchResult = null;
        target.mNoSearch = null;

        viewStatus.setOnClickListener(null);
        viewStatus = null;
        viewCancelPick.setOnClickListener(null);
        viewCancelPick = null;
    }
}
