/*
 * Connects ResetPayPwdActivity's annotated fields to the views with matching ids under the given
 * root, failing through Utils when a required view is missing or of the wrong type. Clicks on the
 * success button reach onGotoHome through a debouncing listener. unbind clears the fields and that
 * listener, and may run only once per binding.
 */
package com.mivefen.app.module.home.mine.settings.password;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivefen.app.R;
import com.mivefen.app.widget.PayPwdInputView;

public class ResetPayPwdActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also marks this binding as used.
   */
  private ResetPayPwdActivity target;

  /**
   * Kept so that unbind can detach the click listener.
   */
  private View modifySuccBtView;

  public ResetPayPwdActivity_ViewBinding(final ResetPayPwdActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.payPwdInputView = Utils.findRequiredViewAsType(source, R.id.payPwdView, "field 'payPwdInputView'", PayPwdInputView.class);
    target.mModifyTips = Utils.findRequiredViewAsType(source, R.id.modify_tips, "field 'mModifyTips'", TextView.class);
    target.mSuccTips = Utils.findRequiredViewAsType(source, R.id.bind_succ_tv, "field 'mSuccTips'", TextView.class);
    // Looked up once and used both for the mBackBt field and for the click handler.
    view = Utils.findRequiredView(source, R.id.modify_succ_bt, "field 'mBackBt' and method 'onGotoHome'");
    target.mBackBt = Utils.castView(view, R.id.modify_succ_bt, "field 'mBackBt'", Button.class);
    modifySuccBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGotoHome();
      }
    });
    target.mPayPwdGroup = Utils.findRequiredViewAsType(source, R.id.pay_pwd_group, "field 'mPayPwdGroup'", Group.class);
    target.mModifySuccGroup = Utils.findRequiredViewAsType(source, R.id.modify_succ_group, "field 'mModifySuccGroup'", Group.class);
  }

  @Override
  public void unbind() {
    ResetPayPwdActivity target = this.target;
    // A second call fails here instead of clearing already-cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.payPwdInputView = null;
    target.mModifyTips = null;
    target.mSuccTips = null;
    target.mBackBt = null;
    target.mPayPwdGroup = null;
    target.mModifySuccGroup = null;

    // Detaching the listener stops later clicks from reaching the released activity.
    modifySuccBtView.setOnClickListener(null);
    modifySuccBtView = null;
  }
}
