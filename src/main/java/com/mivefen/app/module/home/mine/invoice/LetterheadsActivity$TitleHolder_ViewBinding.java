/*
 * Fills the five TextView fields of a TitleHolder from its row view by id, and in unbind sets them
 * back to null so the holder no longer references the row's views; no listeners are attached here.
 */
package com.mivefen.app.module.home.mine.invoice;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivefen.app.R;

public class LetterheadsActivity$TitleHolder_ViewBinding implements Unbinder {
    private LetterheadsActivity.TitleHolder target;

    public LetterheadsActivity$TitleHolder_ViewBinding(LetterheadsActivity.TitleHolder target, View source) {
        this.target = target;

        // Each lookup names its field in the description string, which ButterKnife puts in the
        // error it throws when the id is missing or the view is not a TextView.
        target.titleName = Utils.findRequiredViewAsType(source, R.id.title_name, "field 'titleName'", TextView.class);
        target.def = Utils.findRequiredViewAsType(source, R.id.def, "field 'def'", TextView.class);
        target.invoiceType = Utils.findRequiredViewAsType(source, R.id.invoice_type, "field 'invoiceType'", TextView.class);
        target.taxNumber = Utils.findRequiredViewAsType(source, R.id.tax_number, "field 'taxNumber'", TextView.class);
        target.edit = Utils.findRequiredViewAsType(source, R.id.edit, "field 'edit'", TextView.class);
    }

    @Override
    public void unbind() {
        LetterheadsActivity.TitleHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes a repeated unbind fail at the null check above rather than
        // null the fields again.
        this.target = null;

        target.titleName = null;
        target.def = null;
        target.invoiceType = null;
        target.taxNumber = null;
        target.edit = null;
    }
}
