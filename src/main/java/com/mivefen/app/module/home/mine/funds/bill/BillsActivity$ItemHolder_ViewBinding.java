/*
 * Fills the label of a cell in the bill type grid from source when constructed, and nulls it on
 * unbind. unbind can run once: a second call throws because the stored holder is already null.
 */
package com.mivefen.app.module.home.mine.funds.bill;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivefen.app.R;

public class BillsActivity$ItemHolder_ViewBinding implements Unbinder {

    private BillsActivity.ItemHolder holder;

    public BillsActivity$ItemHolder_ViewBinding(BillsActivity.ItemHolder target, View source) {
        this.holder = target;

        target.type = Utils.findRequiredViewAsType(source, R.id.type, "field 'type'", TextView.class);
    }

    @Override
    public void unbind() {
        BillsActivity.ItemHolder target = this.holder;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.holder = null;

        target.type = null;
    }
}
