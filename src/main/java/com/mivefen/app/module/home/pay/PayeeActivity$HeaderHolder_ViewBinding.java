/*
 * Binds a PayeeActivity.HeaderHolder to its row view: the constructor fills payeeName, and unbind
 * clears that reference and the stored target. Calling unbind a second time throws
 * IllegalStateException.
 */
package com.mivefen.app.module.home.pay;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivefen.app.R;

public class PayeeActivity$HeaderHolder_ViewBinding implements Unbinder {
  private PayeeActivity.HeaderHolder target;

  public PayeeActivity$HeaderHolder_ViewBinding(PayeeActivity.HeaderHolder target, View source) {
    this.target = target;

    // This fails with an error naming field 'payeeName' if the row has no payee_name view or that
    // view is not a TextView.
    target.payeeName = Utils.findRequiredViewAsType(source, R.id.payee_name, "field 'payeeName'", TextView.class);
  }

  @Override
  public void unbind() {
    PayeeActivity.HeaderHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.payeeName = null;
  }
}
