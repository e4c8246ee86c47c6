/*
 * Binds the views of one flow-step row (two dividers, the state icon, the tip text and the time)
 * to StateHolder. Every lookup is required, so a layout lacking any of these ids fails during
 * construction. unbind clears every field and throws if called twice.
 */
package com.mivefen.app.module.home.mine.funds.bill;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivefen.app.R;

public class BillDetailActivity$StateHolder_ViewBinding implements Unbinder {
	private BillDetailActivity.StateHolder target;

	public BillDetailActivity$StateHolder_ViewBinding(BillDetailActivity.StateHolder target, View source) {
		this.target = target;

		// The dividers are bound as plain Views because only their visibility and background color
		// are changed.
		target.divider1 = Utils.findRequiredView(source, R.id.bill_divider1, "field 'divider1'");
		target.stateImg = Utils.findRequiredViewAsType(source, R.id.bill_state_img, "field 'stateImg'", ImageView.class);
		target.divider2 = Utils.findRequiredView(source, R.id.bill_divider2, "field 'divider2'");
		target.tips = Utils.findRequiredViewAsType(source, R.id.bill_tips, "field 'tips'", TextView.class);
		target.applyTime = Utils.findRequiredViewAsType(source, R.id.apply_time, "field 'applyTime'", TextView.class);
	}

	@Override
	public void unbind() {
		BillDetailActivity.StateHolder target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.divider1 = null;
		target.stateImg = null;
		target.divider2 = null;
		target.tips = null;
		target.applyTime = null;
	}
}
