/*
 * Binds WithdrawActivity's annotated view fields and click handlers to the inflated layout, and
 * clears them again. The constructor looks up each view, casts it and stores it on the target. It
 * then wires the cancel, withdraw all and withdraw buttons to the activity's handlers through
 * debouncing listeners. unbind nulls those fields and removes the listeners, and it may run only
 * once.
 */
package com.mivefen.app.module.home.mine.funds.withdraw;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivefen.app.R;

public class WithdrawActivity_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null and uses it to detect a second call.
   */
  private WithdrawActivity target;

  /**
   * These views are kept apart from the target's fields so that unbind can still remove their
   * listeners after those fields are set to null.
   */
  private View viewWithdrawCancel;

  private View viewWithdrawAll;

  private View viewWithdrawBt;

  public WithdrawActivity_ViewBinding(final WithdrawActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from the layout, naming the field in its
    // message.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mWithdrawMoney = Utils.findRequiredViewAsType(source, R.id.withdraw_money, "field 'mWithdrawMoney'", EditText.class);
    view = Utils.findRequiredView(source, R.id.withdraw_cancel, "field 'mWithdrawCancel' and method 'onWithdrawCancel'");
    target.mWithdrawCancel = Utils.castView(view, R.id.withdraw_cancel, "field 'mWithdrawCancel'", ImageView.class);
    viewWithdrawCancel = view;
    // The debouncing listener ignores a click that comes in right after another, so a fast double
    // tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onWithdrawCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.withdraw_all, "field 'mWithdrawAll' and method 'onAllClick'");
    target.mWithdrawAll = Utils.castView(view, R.id.withdraw_all, "field 'mWithdrawAll'", TextView.class);
    viewWithdrawAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAllClick();
      }
    });
    target.mWithdrawOverflow = Utils.findRequiredViewAsType(source, R.id.withdraw_overflow, "field 'mWithdrawOverflow'", TextView.class);
    view = Utils.findRequiredView(source, R.id.withdraw_bt, "field 'mWithDrawBt' and method 'onWithdrawClick'");
    target.mWithDrawBt = Utils.castView(view, R.id.withdraw_bt, "field 'mWithDrawBt'", Button.class);
    viewWithdrawBt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onWithdrawClick();
      }
    });
  }

  @Override
  public void unbind() {
    WithdrawActivity target = this.target;
    // A second unbind fails here instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mWithdrawMoney = null;
    target.mWithdrawCancel = null;
    target.mWithdrawAll = null;
    target.mWithdrawOverflow = null;
    target.mWithDrawBt = null;

    viewWithdrawCancel.setOnClickListener(null);
    viewWithdrawCancel = null;
    viewWithdrawAll.setOnClickListener(null);
    viewWithdrawAll = null;
    viewWithdrawBt.setOnClickListener(null);
    viewWithdrawBt = null;
  }
}
