/*
 * Binds the title and value TextViews of a bill item row to BillHolder and clears them in unbind.
 * A missing id fails during construction, and a second unbind throws.
 */
package com.mivefen.app.module.home.mine.funds.bill;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivefen.app.R;

public class BillDetailActivity$BillHolder_ViewBinding implements Unbinder {
	private BillDetailActivity.BillHolder target;

	public BillDetailActivity$BillHolder_ViewBinding(BillDetailActivity.BillHolder target, View source) {
		this.target = target;

		target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
		target.value = Utils.findRequiredViewAsType(source, R.id.value, "field 'value'", TextView.class);
	}

	@Override
	public void unbind() {
		BillDetailActivity.BillHolder target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.title = null;
		target.value = null;
	}
}
