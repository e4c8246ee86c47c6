/*
 * Fills the six row-view fields of a DoneInvoiceFragment.ItemHolder from one row's view, and
 * clears them again. The constructor looks up each view by id under source and casts it to the
 * field's type. unbind nulls the same fields and works once per binding, because it drops its
 * holder reference first.
 */
package com.mivefen.app.module.home.mine.invoice;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivefen.app.R;

public class DoneInvoiceFragment$ItemHolder_ViewBinding implements Unbinder {
    private DoneInvoiceFragment.ItemHolder holder;

    /**
     * Each lookup throws at once if source lacks the id or the view has another type, and the
     * quoted field name goes into the message. So a broken row layout fails when the row is
     * created, not when a field is first read.
     */
    public DoneInvoiceFragment$ItemHolder_ViewBinding(DoneInvoiceFragment.ItemHolder holder, View source) {
        this.holder = holder;
        holder.applyTime = Utils.findRequiredViewAsType(source, R.id.apply_time, "field 'applyTime'", TextView.class);
        holder.invoiceType = Utils.findRequiredViewAsType(source, R.id.invoice_type, "field 'invoiceType'", TextView.class);
        holder.invoiceCount = Utils.findRequiredViewAsType(source, R.id.invoice_count, "field 'invoiceCount'", TextView.class);
        holder.invoiceAmount = Utils.findRequiredViewAsType(source, R.id.invoice_amount, "field 'invoiceAmount'", TextView.class);
        holder.invoiceDetail = Utils.findRequiredViewAsType(source, R.id.invoice_detail_container, "field 'invoiceDetail'", LinearLayout.class);
        holder.invoiceState = Utils.findRequiredViewAsType(source, R.id.invoice_state, "field 'invoiceState'", TextView.class);
    }

    @Override
    public void unbind() {
        // Copying to a local and nulling this.holder before clearing the fields makes a second
        // unbind call throw instead of doing nothing.
        DoneInvoiceFragment.ItemHolder holder = this.holder;
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.holder = null;
        holder.applyTime = null;
        holder.invoiceType = null;
        holder.invoiceCount = null;
        holder.invoiceAmount = null;
        holder.invoiceDetail = null;
        holder.invoiceState = null;
    }
}
