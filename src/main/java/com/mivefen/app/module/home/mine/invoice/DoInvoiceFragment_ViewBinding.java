/*
 * Attaches the fragment's five view fields to its inflated layout and sends clicks on the invoice
 * count view to onDoInvoiceClick. The constructor does the lookups and sets the listener; unbind
 * clears the fields and, through the saved view, the listener, and may run only once.
 */
package com.mivefen.app.module.home.mine.invoice;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivefen.app.R;

public class DoInvoiceFragment_ViewBinding implements Unbinder {
    private DoInvoiceFragment target;

    private View invoiceCountView;

    public DoInvoiceFragment_ViewBinding(final DoInvoiceFragment target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", RelativeLayout.class);
        target.mInvoiceMoney = Utils.findRequiredViewAsType(source, R.id.invoice_money, "field 'mInvoiceMoney'", TextView.class);
        View view;
        // The same view serves as the mInvoiceCount field and as the click target, so one lookup
        // serves both and its error message names both.
        view = Utils.findRequiredView(source, R.id.invoice_count, "field 'mInvoiceCount' and method 'onDoInvoiceClick'");
        target.mInvoiceCount = Utils.castView(view, R.id.invoice_count, "field 'mInvoiceCount'", TextView.class);
        invoiceCountView = view;
        // ButterKnife's debouncing listener ignores further clicks until the current one has been
        // handled, so a quick double tap opens the billing screen once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDoInvoiceClick();
            }
        });
        target.mBottomContainer = Utils.findRequiredViewAsType(source, R.id.bottom_container, "field 'mBottomContainer'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        DoInvoiceFragment target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mEmptyView = null;
        target.mInvoiceMoney = null;
        target.mInvoiceCount = null;
        target.mBottomContainer = null;

        // Removing the listener drops the view's reference to the listener, which holds the
        // fragment.
        invoiceCountView.setOnClickListener(null);
        invoiceCountView = null;
    }
}
