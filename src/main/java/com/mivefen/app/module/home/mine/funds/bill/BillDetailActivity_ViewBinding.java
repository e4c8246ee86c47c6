/*
 * Binds the bill detail screen's views to the fields of a BillDetailActivity and later clears
 * them. The constructor looks up each view by id in the given root and casts it. unbind drops the
 * activity reference first and then nulls every field, so it may run only once per binding.
 */
package com.mivefen.app.module.home.mine.funds.bill;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivefen.app.R;

public class BillDetailActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; nulling it is what makes a second unbind call fail with
   * IllegalStateException.
   */
  private BillDetailActivity target;

  public BillDetailActivity_ViewBinding(BillDetailActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the layout or the view is not of the named type,
    // and the quoted text names the field in that error.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mStateRecyclerView = Utils.findRequiredViewAsType(source, R.id.state_recycler_view, "field 'mStateRecyclerView'", RecyclerView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mBillImg = Utils.findRequiredViewAsType(source, R.id.bill_img, "field 'mBillImg'", ImageView.class);
    target.mBillTitle = Utils.findRequiredViewAsType(source, R.id.bill_title, "field 'mBillTitle'", TextView.class);
    target.mBillFunds = Utils.findRequiredViewAsType(source, R.id.bill_funds, "field 'mBillFunds'", TextView.class);
    target.mStateGuoup = Utils.findRequiredViewAsType(source, R.id.state_group, "field 'mStateGuoup'", Group.class);
  }

  @Override
  public void unbind() {
    BillDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mStateRecyclerView = null;
    target.mRecyclerView = null;
    target.mBillImg = null;
    target.mBillTitle = null;
    target.mBillFunds = null;
    target.mStateGuoup = null;
  }
}
