/*
 * Binds a PayeeActivity.ItemHolder to one option row: the constructor fills the title text and the
 * checkbox, and unbind clears both. The target is dropped first, so calling unbind a second time
 * throws IllegalStateException.
 */
package com.mivefen.app.module.home.pay;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivefen.app.R;

public class PayeeActivity$ItemHolder_ViewBinding implements Unbinder {
  private PayeeActivity.ItemHolder target;

  public PayeeActivity$ItemHolder_ViewBinding(PayeeActivity.ItemHolder target, View source) {
    this.target = target;

    target.payeeTitle = Utils.findRequiredViewAsType(source, R.id.payee_title, "field 'payeeTitle'", TextView.class);
    // Both lookups are required, so a row layout without a payee_cb CheckBox fails on creation,
    // not on the first tap.
    target.payeeCb = Utils.findRequiredViewAsType(source, R.id.payee_cb, "field 'payeeCb'", CheckBox.class);
  }

  @Override
  public void unbind() {
    PayeeActivity.ItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.payeeTitle = null;
    target.payeeCb = null;
  }
}
