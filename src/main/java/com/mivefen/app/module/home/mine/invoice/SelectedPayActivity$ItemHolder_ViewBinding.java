/*
 * Binds the three text views of a SelectedPayActivity.ItemHolder row and clears them again on
 * unbind.
 */
package com.mivefen.app.module.home.mine.invoice;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivefen.app.R;

public class SelectedPayActivity$ItemHolder_ViewBinding implements Unbinder {
  private SelectedPayActivity.ItemHolder target;

  public SelectedPayActivity$ItemHolder_ViewBinding(SelectedPayActivity.ItemHolder target,
                                                    View source) {
    this.target = target;

    // findRequiredViewAsType fails with the quoted field name when the row layout lacks the id or
    // the view there is not a TextView.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.funds = Utils.findRequiredViewAsType(source, R.id.funds, "field 'funds'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
  }

  @Override
  public void unbind() {
    SelectedPayActivity.ItemHolder target = this.target;
    // A second unbind throws instead of clearing the fields twice. target is nulled before the
    // fields, so every later call hits this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.funds = null;
    target.time = null;
  }
}
