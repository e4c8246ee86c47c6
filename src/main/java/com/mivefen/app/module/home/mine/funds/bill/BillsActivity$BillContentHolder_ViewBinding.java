/*
 * Looks up the five views of a bill content row under source and stores them in the holder's
 * fields, then nulls them again on unbind. The binding keeps its own reference to the holder, and
 * unbind clears it first, so unbind can run only once.
 */
package com.mivefen.app.module.home.mine.funds.bill;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivefen.app.R;

public class BillsActivity$BillContentHolder_ViewBinding implements Unbinder {

    private BillsActivity.BillContentHolder holder;

    public BillsActivity$BillContentHolder_ViewBinding(BillsActivity.BillContentHolder target, View source) {
        this.holder = target;

        // Each lookup fails with an exception naming the quoted field if the id is missing under
        // source or the view found is of another type.
        target.mBillImg = Utils.findRequiredViewAsType(source, R.id.bill_img, "field 'mBillImg'", ImageView.class);
        target.mBillTitle = Utils.findRequiredViewAsType(source, R.id.bill_title, "field 'mBillTitle'", TextView.class);
        target.mBillSubTitle = Utils.findRequiredViewAsType(source, R.id.bill_subtitle, "field 'mBillSubTitle'", TextView.class);
        target.mBillTime = Utils.findRequiredViewAsType(source, R.id.bill_time, "field 'mBillTime'", TextView.class);
        target.mBillMoney = Utils.findRequiredViewAsType(source, R.id.bill_money, "field 'mBillMoney'", TextView.class);
    }

    @Override
    public void unbind() {
        BillsActivity.BillContentHolder target = this.holder;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the reference before nulling the fields is what makes a second unbind reach the
        // exception above.
        this.holder = null;

        target.mBillImg = null;
        target.mBillTitle = null;
        target.mBillSubTitle = null;
        target.mBillTime = null;
        target.mBillMoney = null;
    }
}
