/*
 * Binds ResetPwdActivity's nine view fields from the layout. It also routes clicks on the submit
 * and success buttons to onSubmitClick and onGoHome through ButterKnife's
 * DebouncingOnClickListener, which ignores rapid repeat clicks. References to those two button
 * views are kept so unbind can remove their listeners, along with nulling every field.
 */
package com.mivefen.app.module.login.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivefen.app.R;

public class ResetPwdActivity_ViewBinding implements Unbinder {
  private ResetPwdActivity target;

  /**
   * Kept only so unbind can detach the submit listener; there is no field for it on the activity.
   */
  private View submitView;

  private View goHomeView;

  public ResetPwdActivity_ViewBinding(ResetPwdActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mPwd1 = Utils.findRequiredViewAsType(source, R.id.pwd_et1, "field 'mPwd1'", EditText.class);
    target.mPwd2 = Utils.findRequiredViewAsType(source, R.id.pwd_et2, "field 'mPwd2'", EditText.class);
    target.mResetError = Utils.findRequiredViewAsType(source, R.id.reset_error_tv, "field 'mResetError'", TextView.class);
    View view;
    // The description names both the field and the method, so an error about a missing view names
    // both uses.
    view = Utils.findRequiredView(source, R.id.forget_next_bt, "field 'mSubmit' and method 'onSubmitClick'");
    target.mSubmit = Utils.castView(view, R.id.forget_next_bt, "field 'mSubmit'", Button.class);
    submitView = view;
    // The listener calls back into the activity's onSubmitClick; it stays attached until unbind
    // clears it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSubmitClick();
      }
    });
    target.mTips = Utils.findRequiredViewAsType(source, R.id.reset_pwd_tv, "field 'mTips'", TextView.class);
    target.mSuccTips = Utils.findRequiredViewAsType(source, R.id.reset_succ_tv, "field 'mSuccTips'", TextView.class);
    target.mResetGroup = Utils.findRequiredViewAsType(source, R.id.reset_pwd_group, "field 'mResetGroup'", Group.class);
    target.mResetSuccGroup = Utils.findRequiredViewAsType(source, R.id.reset_succ_group, "field 'mResetSuccGroup'", Group.class);
    // This button has no field on the activity, only the onGoHome click handler.
    view = Utils.findRequiredView(source, R.id.reset_succ_bt, "method 'onGoHome'");
    goHomeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGoHome();
      }
    });
  }

  @Override
  public void unbind() {
    ResetPwdActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mPwd1 = null;
    target.mPwd2 = null;
    target.mResetError = null;
    target.mSubmit = null;
    target.mTips = null;
    target.mSuccTips = null;
    target.mResetGroup = null;
    target.mResetSuccGroup = null;

    // Removing the listeners stops these views from calling into the activity after unbinding.
    submitView.setOnClickListener(null);
    submitView = null;
    goHomeView.setOnClickListener(null);
    goHomeView = null;
  }
}
