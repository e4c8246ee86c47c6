/*
 * Looks up a bill header row's date area, its date text, and its outgoing and incoming totals
 * under source, stores them in the holder, and nulls them on unbind. unbind clears the stored
 * holder first, so a second call throws instead of running again.
 */
package com.mivefen.app.module.home.mine.funds.bill;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivefen.app.R;

public class BillsActivity$BillHeaderHolder_ViewBinding implements Unbinder {

    private BillsActivity.BillHeaderHolder holder;

    public BillsActivity$BillHeaderHolder_ViewBinding(BillsActivity.BillHeaderHolder target, View source) {
        this.holder = target;

        // A missing id, or a view of another type, makes the lookup fail with an error naming the
        // quoted field.
        target.dateContainer = Utils.findRequiredViewAsType(source, R.id.bill_date_ll, "field 'dateContainer'", LinearLayout.class);
        target.billDate = Utils.findRequiredViewAsType(source, R.id.bill_date, "field 'billDate'", TextView.class);
        target.mOutgoing = Utils.findRequiredViewAsType(source, R.id.outgoing, "field 'mOutgoing'", TextView.class);
        target.mIncoming = Utils.findRequiredViewAsType(source, R.id.incoming, "field 'mIncoming'", TextView.class);
    }

    @Override
    public void unbind() {
        BillsActivity.BillHeaderHolder target = this.holder;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.holder = null;

        target.dateContainer = null;
        target.billDate = null;
        target.mOutgoing = null;
        target.mIncoming = null;
    }
}
