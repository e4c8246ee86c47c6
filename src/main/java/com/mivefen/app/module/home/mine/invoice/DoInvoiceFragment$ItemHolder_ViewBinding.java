/*
 * Attaches the four view fields of an invoice content row (check box, title, amount and time
 * labels) from the row view, and nulls them on unbind. Every lookup must find a view of the stated
 * type, or construction fails with a message naming the missing field.
 */
package com.mivefen.app.module.home.mine.invoice;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivefen.app.R;

public class DoInvoiceFragment$ItemHolder_ViewBinding implements Unbinder {
    private DoInvoiceFragment.ItemHolder target;

    public DoInvoiceFragment$ItemHolder_ViewBinding(DoInvoiceFragment.ItemHolder target, View source) {
        this.target = target;

        // The content row reuses the same invoice_cb and name ids as the header row, so both
        // holder types bind those two fields the same way.
        target.invoiceCb = Utils.findRequiredViewAsType(source, R.id.invoice_cb, "field 'invoiceCb'", CheckBox.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.funds = Utils.findRequiredViewAsType(source, R.id.funds, "field 'funds'", TextView.class);
        target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    }

    @Override
    public void unbind() {
        DoInvoiceFragment.ItemHolder target = this.target;
        // target is nulled before the fields, so any repeated unbind call throws rather than
        // running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.invoiceCb = null;
        target.name = null;
        target.funds = null;
        target.time = null;
    }
}
