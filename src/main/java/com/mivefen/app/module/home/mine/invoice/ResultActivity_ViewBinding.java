/*
 * Wires ResultActivity to its layout: five display views are looked up into the activity's fields
 * by id, and the result button is both stored as a TextView field and given a debouncing click
 * listener that calls onResultBtClick. unbind nulls all six fields, detaches the listener and
 * throws if the binding was already cleared.
 */
package com.mivefen.app.module.home.mine.invoice;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivefen.app.R;

public class ResultActivity_ViewBinding implements Unbinder {
    private ResultActivity target;

    /**
     * Only the button needs a saved reference, since it is the only view with a listener to
     * remove.
     */
    private View viewResultBt;

    public ResultActivity_ViewBinding(final ResultActivity target, View source) {
        this.target = target;

        View view;
        target.mResultImg = Utils.findRequiredViewAsType(source, R.id.result_success_img, "field 'mResultImg'", ImageView.class);
        target.mResultTips = Utils.findRequiredViewAsType(source, R.id.result_tips, "field 'mResultTips'", TextView.class);
        target.mResultTitle = Utils.findRequiredViewAsType(source, R.id.result_title, "field 'mResultTitle'", TextView.class);
        target.mUnit = Utils.findRequiredViewAsType(source, R.id.unit, "field 'mUnit'", TextView.class);
        target.mResultAmount = Utils.findRequiredViewAsType(source, R.id.result_amount, "field 'mResultAmount'", TextView.class);
        // The button is found once as a plain View, then cast to TextView for the field while that
        // same View receives the click listener.
        view = Utils.findRequiredView(source, R.id.result_bt, "field 'mResultBt' and method 'onResultBtClick'");
        target.mResultBt = Utils.castView(view, R.id.result_bt, "field 'mResultBt'", TextView.class);
        viewResultBt = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onResultBtClick();
            }
        });
    }

    @Override
    public void unbind() {
        ResultActivity target = this.target;
        // A null target means unbind already ran, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mResultImg = null;
        target.mResultTips = null;
        target.mResultTitle = null;
        target.mUnit = null;
        target.mResultAmount = null;
        target.mResultBt = null;

        viewResultBt.setOnClickListener(null);
        viewResultBt = null;
    }
}
