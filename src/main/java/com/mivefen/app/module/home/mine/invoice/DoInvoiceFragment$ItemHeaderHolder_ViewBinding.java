/*
 * Attaches the header row's check box and name label from an inflated row view to the holder's
 * fields, and clears them on unbind. The constructor does the lookups and unbind undoes them;
 * unbind may run only once per binding.
 */
package com.mivefen.app.module.home.mine.invoice;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivefen.app.R;

public class DoInvoiceFragment$ItemHeaderHolder_ViewBinding implements Unbinder {
    private DoInvoiceFragment.ItemHeaderHolder target;

    public DoInvoiceFragment$ItemHeaderHolder_ViewBinding(DoInvoiceFragment.ItemHeaderHolder target, View source) {
        this.target = target;

        // Each lookup must find a view of the stated type under that id in the header layout, or
        // construction fails with a message naming the field.
        target.invoiceCb = Utils.findRequiredViewAsType(source, R.id.invoice_cb, "field 'invoiceCb'", CheckBox.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    }

    @Override
    public void unbind() {
        DoInvoiceFragment.ItemHeaderHolder target = this.target;
        // Clearing target first means a second unbind finds null and throws instead of nulling
        // fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.invoiceCb = null;
        target.name = null;
    }
}
