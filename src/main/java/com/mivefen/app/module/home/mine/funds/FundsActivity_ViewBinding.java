/*
 * Connects FundsActivity's fields and click handlers to views in a given layout and later detaches
 * them. The constructor finds each required view by id and casts it to the field's type. It keeps
 * the four clickable views so that unbind can remove their listeners. unbind clears every field
 * and refuses a second call.
 */
package com.mivefen.app.module.home.mine.funds;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivefen.app.R;

public class FundsActivity_ViewBinding implements Unbinder {
	/**
	 * Set to null by unbind; a null value marks the binding as cleared.
	 */
	private FundsActivity target;

	/**
	 * These view references are held only so unbind can remove their click listeners.
	 */
	private View viewWithdraw;
	private View viewBillContainer;
	private View viewRecharge;
	private View viewDoubt;

	public FundsActivity_ViewBinding(final FundsActivity target, View source) {
		this.target = target;

		View view;
		// The required lookups throw if the id is missing from the layout, naming the field in the
		// message, so a layout without these views fails at bind time.
		target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
		target.mAvailableMoney = Utils.findRequiredViewAsType(source, R.id.funds_money, "field 'mAvailableMoney'", TextView.class);
		target.mFreezeMoney = Utils.findRequiredViewAsType(source, R.id.funds_freeze_money, "field 'mFreezeMoney'", TextView.class);
		target.mTotalMoney = Utils.findRequiredViewAsType(source, R.id.funds_total_money, "field 'mTotalMoney'", TextView.class);
		// One lookup serves as both field and click target, so the same view is cast into the
		// field and given the listener.
		view = Utils.findRequiredView(source, R.id.funds_withdraw, "field 'mWithDrawBt' and method 'onWithdrawClick'");
		target.mWithDrawBt = Utils.castView(view, R.id.funds_withdraw, "field 'mWithDrawBt'", Button.class);
		viewWithdraw = view;
		// The debouncing listener drops rapid repeated taps, so a double tap starts the withdraw
		// flow only once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onWithdrawClick();
			}
		});
		view = Utils.findRequiredView(source, R.id.funds_recharge, "field 'mRechargeBt' and method 'onRechargeClick'");
		target.mRechargeBt = Utils.castView(view, R.id.funds_recharge, "field 'mRechargeBt'", Button.class);
		viewRecharge = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onRechargeClick();
			}
		});
		view = Utils.findRequiredView(source, R.id.funds_doubt, "field 'mDoubt' and method 'onDoubtClick'");
		target.mDoubt = Utils.castView(view, R.id.funds_doubt, "field 'mDoubt'", ImageView.class);
		viewDoubt = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onDoubtClick();
			}
		});
		// A click target only; the activity has no field for it, which is why the description
		// names just the method.
		view = Utils.findRequiredView(source, R.id.funds_bill_container, "method 'onBillClick'");
		viewBillContainer = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onBillClick();
			}
		});
	}

	@Override
	public void unbind() {
		FundsActivity target = this.target;
		// A second unbind throws, because the first one set target to null.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mToolbar = null;
		target.mAvailableMoney = null;
		target.mFreezeMoney = null;
		target.mTotalMoney = null;
		target.mWithDrawBt = null;
		target.mRechargeBt = null;
		target.mDoubt = null;

		// Removing the listeners releases the anonymous classes' references to the activity.
		viewWithdraw.setOnClickListener(null);
		viewWithdraw = null;
		viewRecharge.setOnClickListener(null);
		viewRecharge = null;
		viewDoubt.setOnClickListener(null);
		viewDoubt = null;
		viewBillContainer.setOnClickListener(null);
		viewBillContainer = null;
	}
}
