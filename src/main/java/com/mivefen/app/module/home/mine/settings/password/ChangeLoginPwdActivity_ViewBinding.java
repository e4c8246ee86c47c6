/*
 * Connects ChangeLoginPwdActivity to its layout. The constructor looks up each view in the source
 * view, assigns it to the matching activity field, and attaches click listeners that forward to
 * onSubmitClick, onForgetClick and onGotoHome. unbind reverses every assignment and listener, and
 * it may run only once per binding.
 */
package com.mivefen.app.module.home.mine.settings.password;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivefen.app.R;

public class ChangeLoginPwdActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second call is detected.
     */
    private ChangeLoginPwdActivity targetActivity;
    /**
     * Clicked views are kept so unbind can detach their listeners.
     */
    private View submitButton;
    private View forgetButton;
    private View gotoHomeButton;

    public ChangeLoginPwdActivity_ViewBinding(final ChangeLoginPwdActivity target, View source) {
        targetActivity = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type; the
        // quoted string names the field in that error.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mPwd1 = Utils.findRequiredViewAsType(source, R.id.pwd_et1, "field 'mPwd1'", EditText.class);
        target.mPwd2 = Utils.findRequiredViewAsType(source, R.id.pwd_et2, "field 'mPwd2'", EditText.class);
        target.mPwd3 = Utils.findRequiredViewAsType(source, R.id.pwd_et3, "field 'mPwd3'", EditText.class);
        target.mErrorTv = Utils.findRequiredViewAsType(source, R.id.input_error_tv, "field 'mErrorTv'", TextView.class);
        target.mPwdContainer = Utils.findRequiredViewAsType(source, R.id.pwd_container, "field 'mPwdContainer'", ConstraintLayout.class);
        target.mSuccessGroup = Utils.findRequiredViewAsType(source, R.id.modify_succ_group, "field 'mSuccessGroup'", Group.class);
        View view;
        view = Utils.findRequiredView(source, R.id.pwd_submit_bt, "method 'onSubmitClick'");
        submitButton = view;
        // DebouncingOnClickListener drops rapid repeat clicks, so a double tap does not run the
        // handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSubmitClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.forget_old, "method 'onForgetClick'");
        forgetButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onForgetClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.modify_succ_bt, "method 'onGotoHome'");
        gotoHomeButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onGotoHome();
            }
        });
    }

    @Override
    public void unbind() {
        // A second call throws IllegalStateException rather than clearing fields that are already
        // null.
        ChangeLoginPwdActivity target = targetActivity;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        targetActivity = null;

        target.mToolbar = null;
        target.mPwd1 = null;
        target.mPwd2 = null;
        target.mPwd3 = null;
        target.mErrorTv = null;
        target.mPwdContainer = null;
        target.mSuccessGroup = null;

        // Removing the listeners stops the views from keeping the activity reachable after
        // unbinding.
        submitButton.setOnClickListener(null);
        submitButton = null;
        forgetButton.setOnClickListener(null);
        forgetButton = null;
        gotoHomeButton.setOnClickListener(null);
        gotoHomeButton = null;
    }
}
