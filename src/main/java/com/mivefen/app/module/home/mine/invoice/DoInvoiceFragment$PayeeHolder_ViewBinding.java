/*
 * Points the payee holder's nested list field at its row's container view and drops that reference
 * on unbind, which may be called only once.
 */
package com.mivefen.app.module.home.mine.invoice;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivefen.app.R;

public class DoInvoiceFragment$PayeeHolder_ViewBinding implements Unbinder {
    private DoInvoiceFragment.PayeeHolder target;

    public DoInvoiceFragment$PayeeHolder_ViewBinding(DoInvoiceFragment.PayeeHolder target, View source) {
        this.target = target;

        // Field name and id differ: the nested list is whatever RecyclerView sits under the
        // container id in the payee row layout.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.container, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        DoInvoiceFragment.PayeeHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
    }
}
