/*
 * Connects the invoice detail layout to an InvoiceDetailActivity. The constructor finds each
 * required view by id and stores it in the activity's fields. It also attaches debounced click
 * listeners that call onPayClick, onResend and onInvoiceClick. The three clickable views are also
 * kept here so unbind can detach their listeners later. unbind clears every field it set and
 * removes the listeners, and a second call throws IllegalStateException.
 */
package com.mivefen.app.module.home.mine.invoice;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivefen.app.R;

/**
 * Holds the activity only between construction and unbind; a null target marks the bindings as
 * cleared.
 */
public class InvoiceDetailActivity_ViewBinding implements Unbinder {
  private InvoiceDetailActivity target;

  /**
   * Kept here because invoice_container gets a click handler but has no field in the activity, so
   * this is the only reference unbind can use to remove its listener.
   */
  private View invoiceContainerView;

  private View payContainerView;

  private View resendView;

  public InvoiceDetailActivity_ViewBinding(final InvoiceDetailActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws IllegalStateException, naming the quoted field, when the id is missing
    // from source or the view has another type, so a layout mismatch fails here at construction.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mStateValue = Utils.findRequiredViewAsType(source, R.id.state_value, "field 'mStateValue'", TextView.class);
    target.mTimeValue = Utils.findRequiredViewAsType(source, R.id.time_value, "field 'mTimeValue'", TextView.class);
    target.mTypeValue = Utils.findRequiredViewAsType(source, R.id.type_value, "field 'mTypeValue'", TextView.class);
    target.mAmountValue = Utils.findRequiredViewAsType(source, R.id.amount_value, "field 'mAmountValue'", TextView.class);
    target.mEmailValue = Utils.findRequiredViewAsType(source, R.id.email_value, "field 'mEmailValue'", TextView.class);
    target.mPayValue = Utils.findRequiredViewAsType(source, R.id.pay_value, "field 'mPayValue'", TextView.class);
    // pay_container is both a field and a click target, so it is fetched once as a plain View,
    // cast for the field, and the same view is reused for the listener.
    view = Utils.findRequiredView(source, R.id.pay_container, "field 'mPayContainer' and method 'onPayClick'");
    target.mPayContainer = Utils.castView(view, R.id.pay_container, "field 'mPayContainer'", LinearLayout.class);
    payContainerView = view;
    // The debounced listener ignores further clicks until the main thread runs its posted
    // re-enable, so a fast double tap calls onPayClick once. The anonymous class also captures
    // target, which is why unbind must remove it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPayClick();
      }
    });
    target.mEmailContainer = Utils.findRequiredViewAsType(source, R.id.email_container, "field 'mEmailContainer'", LinearLayout.class);
    target.mAddressGroup = Utils.findRequiredViewAsType(source, R.id.address_group, "field 'mAddressGroup'", Group.class);
    target.mAddressValue = Utils.findRequiredViewAsType(source, R.id.address_value, "field 'mAddressValue'", TextView.class);
    target.mContactValue = Utils.findRequiredViewAsType(source, R.id.contact_value, "field 'mContactValue'", TextView.class);
    target.mPhoneValue = Utils.findRequiredViewAsType(source, R.id.phone_value, "field 'mPhoneValue'", TextView.class);
    target.mPostValue = Utils.findRequiredViewAsType(source, R.id.post_value, "field 'mPostValue'", TextView.class);
    view = Utils.findRequiredView(source, R.id.resend, "field 'mResend' and method 'onResend'");
    target.mResend = Utils.castView(view, R.id.resend, "field 'mResend'", Button.class);
    resendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onResend();
      }
    });
    // Bound for its click only, which is why the description string names just the method.
    view = Utils.findRequiredView(source, R.id.invoice_container, "method 'onInvoiceClick'");
    invoiceContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInvoiceClick();
      }
    });
  }

  @Override
  public void unbind() {
    InvoiceDetailActivity target = this.target;
    // Reading and clearing this.target first makes a repeated unbind fail at once instead of
    // nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mStateValue = null;
    target.mTimeValue = null;
    target.mTypeValue = null;
    target.mAmountValue = null;
    target.mEmailValue = null;
    target.mPayValue = null;
    target.mPayContainer = null;
    target.mEmailContainer = null;
    target.mAddressGroup = null;
    target.mAddressValue = null;
    target.mContactValue = null;
    target.mPhoneValue = null;
    target.mPostValue = null;
    target.mResend = null;

    // Removing the listeners drops the activity reference they captured from views that may
    // outlive it.
    payContainerView.setOnClickListener(null);
    payContainerView = null;
    resendView.setOnClickListener(null);
    resendView = null;
    invoiceContainerView.setOnClickListener(null);
    invoiceContainerView = null;
  }
}
