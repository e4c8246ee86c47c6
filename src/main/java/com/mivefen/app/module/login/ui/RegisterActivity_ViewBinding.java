/*
 * Fills RegisterActivity's five @BindView fields from the inflated layout. findRequiredViewAsType
 * fails at once if an id is missing or has the wrong type. unbind nulls those fields and can
 * succeed only once.
 */
package com.mivefen.app.module.login.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivefen.app.R;

public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  public RegisterActivity_ViewBinding(RegisterActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRegisterPhone = Utils.findRequiredViewAsType(source, R.id.register_phone_num_et, "field 'mRegisterPhone'", EditText.class);
    target.mErrorNumber = Utils.findRequiredViewAsType(source, R.id.register_error_number, "field 'mErrorNumber'", TextView.class);
    target.mRegisterNext = Utils.findRequiredViewAsType(source, R.id.register_bt, "field 'mRegisterNext'", Button.class);
    target.mRegisterAgreement = Utils.findRequiredViewAsType(source, R.id.register_agreement, "field 'mRegisterAgreement'", TextView.class);
  }

  @Override
  public void unbind() {
    RegisterActivity target = this.target;
    // Clearing target first makes a second unbind call fail here instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mRegisterPhone = null;
    target.mErrorNumber = null;
    target.mRegisterNext = null;
    target.mRegisterAgreement = null;
  }
}
