/*
 * Wires the bills list screen: it binds the views of a BillsActivity by id and routes clicks on
 * three of them to the activity's handlers. The clickable views are also kept in private fields of
 * this binding. unbind needs them to remove their listeners after the activity's own fields are
 * nulled. A binding serves a single bind and unbind pair.
 */
package com.mivefen.app.module.home.mine.funds.bill;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivefen.app.R;

public class BillsActivity_ViewBinding implements Unbinder {
  private BillsActivity target;

  /**
   * These references exist so unbind can detach the click listeners; they are not handed to the
   * activity.
   */
  private View cancelPickView;

  private View billTitleView;

  private View billDateContainerView;

  public BillsActivity_ViewBinding(final BillsActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing. castView then checks the type, so mCancel is
    // set only when the view is an ImageView.
    view = Utils.findRequiredView(source, R.id.cancel_pick, "field 'mCancel' and method 'onCancelPickClick'");
    target.mCancel = Utils.castView(view, R.id.cancel_pick, "field 'mCancel'", ImageView.class);
    cancelPickView = view;
    // ButterKnife's debouncing listener drops further clicks until a runnable it posts to the main
    // thread re-enables clicks, so a quick double tap calls onCancelPickClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelPickClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.bill_title, "field 'mBillTitle' and method 'onBillTitleClick'");
    target.mBillTitle = Utils.castView(view, R.id.bill_title, "field 'mBillTitle'", LinearLayout.class);
    billTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBillTitleClick();
      }
    });
    target.mBillName = Utils.findRequiredViewAsType(source, R.id.bill_name, "field 'mBillName'", TextView.class);
    target.mArrow = Utils.findRequiredViewAsType(source, R.id.arrow, "field 'mArrow'", ImageView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mNoDataGroup = Utils.findRequiredViewAsType(source, R.id.no_data_group, "field 'mNoDataGroup'", Group.class);
    target.mDateContainer = Utils.findRequiredViewAsType(source, R.id.date_container, "field 'mDateContainer'", RelativeLayout.class);
    target.mBillDate = Utils.findRequiredViewAsType(source, R.id.bill_date, "field 'mBillDate'", TextView.class);
    // bill_date_container has no matching field on the activity, only the onBillDateClick handler,
    // so this binding's field is its only reference.
    view = Utils.findRequiredView(source, R.id.bill_date_container, "method 'onBillDateClick'");
    billDateContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBillDateClick();
      }
    });
  }

  @Override
  public void unbind() {
    BillsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCancel = null;
    target.mBillTitle = null;
    target.mBillName = null;
    target.mArrow = null;
    target.mRecyclerView = null;
    target.mNoDataGroup = null;
    target.mDateContainer = null;
    target.mBillDate = null;

    cancelPickView.setOnClickListener(null);
    cancelPickView = null;
    billTitleView.setOnClickListener(null);
    billTitleView = null;
    billDateContainerView.setOnClickListener(null);
    billDateContainerView = null;
  }
}
