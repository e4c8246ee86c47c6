/*
 * Binds ForgetPwdActivity's toolbar, phone field, next button and error text from a root view. It
 * wires the button to onForgetNextClick through a debouncing listener. One view backs both the
 * mForgetNext field and the click handler, so it is looked up once and then cast.
 */
package com.mivefen.app.module.login.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivefen.app.R;

public class ForgetPwdActivity_ViewBinding implements Unbinder {
  private ForgetPwdActivity target;

  private View forgetNextView;

  public ForgetPwdActivity_ViewBinding(final ForgetPwdActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mForgetPhoneNum = Utils.findRequiredViewAsType(source, R.id.forget_phone_num_et, "field 'mForgetPhoneNum'", EditText.class);
    view = Utils.findRequiredView(source, R.id.forget_next_bt, "field 'mForgetNext' and method 'onForgetNextClick'");
    target.mForgetNext = Utils.castView(view, R.id.forget_next_bt, "field 'mForgetNext'", Button.class);
    // Kept so unbind can remove the listener.
    forgetNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onForgetNextClick();
      }
    });
    target.mErrorNumber = Utils.findRequiredViewAsType(source, R.id.error_number, "field 'mErrorNumber'", TextView.class);
  }

  @Override
  public void unbind() {
    ForgetPwdActivity target = this.target;
    // Nulling target first makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields and the listener drops the references between the views and the
    // activity.
    target.mToolbar = null;
    target.mForgetPhoneNum = null;
    target.mForgetNext = null;
    target.mErrorNumber = null;

    forgetNextView.setOnClickListener(null);
    forgetNextView = null;
  }
}
