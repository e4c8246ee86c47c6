/*
 * Binds PayPassActivity's result_back_bt view to its onBackBtClick method through ButterKnife and
 * removes that link in unbind. No activity field is assigned.
 */
package com.mivefen.app.module.home.pay;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivefen.app.R;

public class PayPassActivity_ViewBinding implements Unbinder {
  private PayPassActivity target;

  /**
   * The only view kept; it exists so unbind can remove the listener.
   */
  private View viewResultBack;

  public PayPassActivity_ViewBinding(final PayPassActivity target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException naming onBackBtClick if source has no result_back_bt.
    view = Utils.findRequiredView(source, R.id.result_back_bt, "method 'onBackBtClick'");
    viewResultBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackBtClick();
      }
    });
  }

  @Override
  public void unbind() {
    PayPassActivity target = this.target;
    // unbind may run once; a second call sees a null target and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    viewResultBack.setOnClickListener(null);
    viewResultBack = null;
  }
}
