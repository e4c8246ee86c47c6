/*
 * Binds WXPayEntryActivity's annotated views in ButterKnife's generated form. The constructor
 * looks up each required view in source by id, casts it to its field's type, and wires the back
 * button to onBackBtClick through a debouncing listener. unbind clears every field and the
 * listener; a second call throws IllegalStateException.
 */
package com.mivefen.app.wxapi;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivefen.app.R;

public class WXPayEntryActivity_ViewBinding implements Unbinder {
    private WXPayEntryActivity target;
    private View backBtView;

    public WXPayEntryActivity_ViewBinding(final WXPayEntryActivity target, View source) {
        this.target = target;

        target.mResultImg = Utils.findRequiredViewAsType(source, R.id.result_img, "field 'mResultImg'", ImageView.class);
        target.mResultFunds = Utils.findRequiredViewAsType(source, R.id.result_funds, "field 'mResultFunds'", TextView.class);
        target.mResultTips = Utils.findRequiredViewAsType(source, R.id.result_tips, "field 'mResultTips'", TextView.class);
        target.mTips = Utils.findRequiredViewAsType(source, R.id.funds_recharge_tips, "field 'mTips'", TextView.class);
        // The button is fetched once and used for both the field and the click handler, then kept
        // in backBtView so unbind can remove the listener.
        View view = Utils.findRequiredView(source, R.id.result_back_bt, "field 'mBackBt' and method 'onBackBtClick'");
        target.mBackBt = Utils.castView(view, R.id.result_back_bt, "field 'mBackBt'", Button.class);
        backBtView = view;
        // ButterKnife's debouncing listener drops clicks that arrive right after another one, so a
        // double tap calls onBackBtClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onBackBtClick();
            }
        });
        target.mFundsGroup = Utils.findRequiredViewAsType(source, R.id.funds_group, "field 'mFundsGroup'", Group.class);
    }

    @Override
    public void unbind() {
        WXPayEntryActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared first, so a repeated unbind fails at the null check above rather
        // than touching the fields again.
        this.target = null;

        target.mResultImg = null;
        target.mResultFunds = null;
        target.mResultTips = null;
        target.mTips = null;
        target.mBackBt = null;
        target.mFundsGroup = null;

        backBtView.setOnClickListener(null);
        backBtView = null;
    }
}
