/*
 * Binds a PayeeActivity.Holder to its outer row view: the constructor fills recyclerView from the
 * view with id container, and unbind clears it. Calling unbind a second time throws
 * IllegalStateException.
 */
package com.mivefen.app.module.home.pay;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivefen.app.R;

public class PayeeActivity$Holder_ViewBinding implements Unbinder {
  private PayeeActivity.Holder target;

  public PayeeActivity$Holder_ViewBinding(PayeeActivity.Holder target, View source) {
    this.target = target;

    // The error text names field 'recyclerView' if the view is missing or of the wrong type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.container, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PayeeActivity.Holder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
