/*
 * Fills the five TextView fields of one ticket row holder from that row's view by id, and nulls
 * them again on unbind.
 */
package com.mivefen.app.module.home.mine.invoice;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivefen.app.R;

public class InvoiceTicketsActivity$TicketsHolder_ViewBinding implements Unbinder {
  private InvoiceTicketsActivity.TicketsHolder target;

  public InvoiceTicketsActivity$TicketsHolder_ViewBinding(InvoiceTicketsActivity.TicketsHolder target,
      View source) {
    this.target = target;

    // A missing id or a view of another type throws IllegalStateException naming the field as soon
    // as the holder is created, so a row layout change fails here.
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
    target.payer = Utils.findRequiredViewAsType(source, R.id.payer, "field 'payer'", TextView.class);
    target.type = Utils.findRequiredViewAsType(source, R.id.type, "field 'type'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.preview = Utils.findRequiredViewAsType(source, R.id.preview, "field 'preview'", TextView.class);
  }

  @Override
  public void unbind() {
    InvoiceTicketsActivity.TicketsHolder target = this.target;
    // The first call clears the target reference, so any later call throws here instead of
    // touching the holder again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.amount = null;
    target.payer = null;
    target.type = null;
    target.time = null;
    target.preview = null;
  }
}
