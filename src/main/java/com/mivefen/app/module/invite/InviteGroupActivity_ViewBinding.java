/*
 * Connects InviteGroupActivity's confirm button and cancel control to the layout. The constructor
 * stores the confirm view in the activity and attaches debounced listeners to both views. unbind
 * detaches them once and throws if it is called again.
 */
package com.mivefen.app.module.invite;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivefen.app.R;

public class InviteGroupActivity_ViewBinding implements Unbinder {
    private InviteGroupActivity target;

    private View viewConfirm;
    private View viewCancelPick;

    public InviteGroupActivity_ViewBinding(final InviteGroupActivity target, View source) {
        this.target = target;

        View view;
        // Confirm is both a field and a click target, so it is looked up once and cast for the
        // field.
        view = Utils.findRequiredView(source, R.id.confirm, "field 'mConfirm' and method 'confirm'");
        target.mConfirm = Utils.castView(view, R.id.confirm, "field 'mConfirm'", TextView.class);
        viewConfirm = view;
        // Debouncing keeps a quick double tap from sending the invitation twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.confirm();
            }
        });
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
        InviteGroupActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mConfirm = null;

        // Removing the listeners drops their references to the activity, which no longer exists at
        // this point.
        viewConfirm.setOnClickListener(null);
        viewConfirm = null;
        viewCancelPick.setOnClickListener(null);
        viewCancelPick = null;
    }
}
