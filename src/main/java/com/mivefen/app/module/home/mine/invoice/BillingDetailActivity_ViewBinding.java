/*
 * Wires the views of BillingDetailActivity's layout to its fields and click handlers, and later
 * undoes that wiring. The constructor looks up each view by id under the given root view and
 * assigns it to the matching activity field. It then attaches debouncing click listeners that call
 * doInvoice, onTitleClick, onTypeClick and onPayCountClick. unbind must run at most once. It nulls
 * every field and detaches the four listeners.
 */
package com.mivefen.app.module.home.mine.invoice;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivefen.app.R;

public class BillingDetailActivity_ViewBinding implements Unbinder {
  private BillingDetailActivity target;

  /**
   * The four clickable views are kept so unbind can remove their listeners after the activity
   * fields are cleared.
   */
  private View doInvoiceView;

  private View titleContainerView;

  private View typeContainerView;

  private View payContainerView;

  /**
   * The description strings only feed the error that ButterKnife's Utils raises when a required id
   * is missing or has the wrong type.
   */
  public BillingDetailActivity_ViewBinding(final BillingDetailActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mInvoiceMoney = Utils.findRequiredViewAsType(source, R.id.invoice_money, "field 'mInvoiceMoney'", TextView.class);
    // do_invoice is both a field and a click target, so it is found once, then cast for the field
    // and reused for the listener.
    view = Utils.findRequiredView(source, R.id.do_invoice, "field 'mDoInvoice' and method 'doInvoice'");
    target.mDoInvoice = Utils.castView(view, R.id.do_invoice, "field 'mDoInvoice'", TextView.class);
    doInvoiceView = view;
    // DebouncingOnClickListener drops clicks that arrive before the previous click has been
    // handled, so a quick double tap submits only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doInvoice();
      }
    });
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mCount = Utils.findRequiredViewAsType(source, R.id.count, "field 'mCount'", TextView.class);
    target.mEmail = Utils.findRequiredViewAsType(source, R.id.email, "field 'mEmail'", EditText.class);
    target.mInvoiceType = Utils.findRequiredViewAsType(source, R.id.type, "field 'mInvoiceType'", TextView.class);
    target.mEmailGroup = Utils.findRequiredViewAsType(source, R.id.email_group, "field 'mEmailGroup'", Group.class);
    target.mAddressGroup = Utils.findRequiredViewAsType(source, R.id.address_group, "field 'mAddressGroup'", Group.class);
    target.mAddress = Utils.findRequiredViewAsType(source, R.id.address, "field 'mAddress'", EditText.class);
    target.mContact = Utils.findRequiredViewAsType(source, R.id.contact, "field 'mContact'", EditText.class);
    target.mPhone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'mPhone'", EditText.class);
    target.mPostNumber = Utils.findRequiredViewAsType(source, R.id.post_number, "field 'mPostNumber'", EditText.class);
    view = Utils.findRequiredView(source, R.id.title_container, "method 'onTitleClick'");
    titleContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTitleClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.type_container, "method 'onTypeClick'");
    typeContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTypeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.pay_container, "method 'onPayCountClick'");
    payContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPayCountClick();
      }
    });
  }

  @Override
  public void unbind() {
    BillingDetailActivity target = this.target;
    // A second unbind call fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields so that this binding no longer points at the
    // activity.
    this.target = null;

    target.mToolbar = null;
    target.mInvoiceMoney = null;
    target.mDoInvoice = null;
    target.mTitle = null;
    target.mCount = null;
    target.mEmail = null;
    target.mInvoiceType = null;
    target.mEmailGroup = null;
    target.mAddressGroup = null;
    target.mAddress = null;
    target.mContact = null;
    target.mPhone = null;
    target.mPostNumber = null;

    // Removing the listeners stops the retained views from calling back into an activity whose
    // fields are now null.
    doInvoiceView.setOnClickListener(null);
    doInvoiceView = null;
    titleContainerView.setOnClickListener(null);
    titleContainerView = null;
    typeContainerView.setOnClickListener(null);
    typeContainerView = null;
    payContainerView.setOnClickListener(null);
    payContainerView = null;
  }
}
