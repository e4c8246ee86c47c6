/*
 * Wires a PayeeActivity to its layout. The constructor sets mRecyclerView and routes taps on
 * action_ok and cancel_pick to onOkClick and onCancelClick. The two clickable views are kept so
 * that unbind can detach their listeners and clear every reference; calling unbind twice throws
 * IllegalStateException.
 */
package com.mivefen.app.module.home.pay;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivefen.app.R;

public class PayeeActivity_ViewBinding implements Unbinder {
  private PayeeActivity target;

  private View okView;

  private View cancelView;

  public PayeeActivity_ViewBinding(final PayeeActivity target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.action_ok, "method 'onOkClick'");
    okView = view;
    // DebouncingOnClickListener ignores rapid repeat taps, so a quick double tap finishes the
    // activity and sets the result only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onOkClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_pick, "method 'onCancelClick'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCancelClick();
      }
    });
  }

  @Override
  public void unbind() {
    PayeeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;

    // Listeners are removed before the view references are dropped, so these buttons no longer
    // call into the unbound activity.
    okView.setOnClickListener(null);
    okView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
