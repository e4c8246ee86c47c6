/*
 * Fills DoneInvoiceFragment's list and empty views from its root view, and clears them on unbind.
 * The constructor throws at once if either id is missing or has the wrong view type. unbind drops
 * its target reference before nulling the fields, so a second call throws IllegalStateException.
 */
package com.mivefen.app.module.home.mine.invoice;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivefen.app.R;

public class DoneInvoiceFragment_ViewBinding implements Unbinder {
    private DoneInvoiceFragment target;

    public DoneInvoiceFragment_ViewBinding(DoneInvoiceFragment target, View source) {
        this.target = target;
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        DoneInvoiceFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mRecyclerView = null;
        target.mEmptyView = null;
    }
}
