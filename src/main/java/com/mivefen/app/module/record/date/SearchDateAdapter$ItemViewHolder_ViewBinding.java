/*
 * Fills an ItemViewHolder's month label and month view from the row view by id, and nulls them
 * again on unbind.
 */
package com.mivefen.app.module.record.date;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivefen.app.R;
import com.mivefen.app.widget.date.VerticalMonthView;

public class SearchDateAdapter$ItemViewHolder_ViewBinding implements Unbinder {
    private SearchDateAdapter.ItemViewHolder target;

    public SearchDateAdapter$ItemViewHolder_ViewBinding(SearchDateAdapter.ItemViewHolder target, View source) {
        this.target = target;

        // Lookups fail at once if the inflated row layout lacks these ids or holds other view
        // types.
        target.month = Utils.findRequiredViewAsType(source, R.id.month, "field 'month'", TextView.class);
        target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", VerticalMonthView.class);
    }

    @Override
    public void unbind() {
        SearchDateAdapter.ItemViewHolder target = this.target;
        // A second unbind finds target already null and throws, so each binding is released only
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.month = null;
        target.date = null;
    }
}
