/*
 * Wires InvoiceTypeActivity to its layout: the constructor looks up the recycler view into the
 * activity's field and attaches debouncing click listeners that forward taps on the ok and cancel
 * views to onOkClick and onCancelClick. unbind undoes this by nulling the activity's field and
 * detaching both listeners, and it can run only once per binding.
 */
package com.mivefen.app.module.home.mine.invoice;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivefen.app.R;

public class InvoiceTypeActivity_ViewBinding implements Unbinder {
    private InvoiceTypeActivity target;

    /**
     * The clicked views are kept here only so unbind can detach their listeners later.
     */
    private View viewActionOk;
    private View viewCancelPick;

    public InvoiceTypeActivity_ViewBinding(final InvoiceTypeActivity target, View source) {
        this.target = target;

        View view;
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.action_ok, "method 'onOkClick'");
        viewActionOk = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onOkClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.cancel_pick, "method 'onCancelClick'");
        viewCancelPick = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCancelClick();
            }
        });
    }

    @Override
    public void unbind() {
        InvoiceTypeActivity target = this.target;
        // A null target means unbind already ran, so a second call throws instead of clearing
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;

        viewActionOk.setOnClickListener(null);
        viewActionOk = null;
        viewCancelPick.setOnClickListener(null);
        viewCancelPick = null;
    }
}
