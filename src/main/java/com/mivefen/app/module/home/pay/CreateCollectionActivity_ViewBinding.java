/*
 * Connects CreateCollectionActivity's fields to views in the given root view and routes taps on
 * five of those views to activity methods, using ButterKnife. The constructor looks up each view
 * by ID, casts it to the field's type and stores it on the target. Clickable views also get a
 * DebouncingOnClickListener and are kept in this object's own fields. unbind may run only once; it
 * nulls the activity's view fields and removes the five listeners.
 */
package com.mivefen.app.module.home.pay;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivefen.app.R;
import com.mivefen.app.widget.loading.LoadingView;

public class CreateCollectionActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private CreateCollectionActivity target;

  /**
   * Kept only so unbind can remove the click listener; the same view is also stored on the target
   * as mInvoiceContainer.
   */
  private View viewInvoiceContainer;

  private View viewDone;

  private View viewAttachContainer;

  /**
   * cancel_pick and contact_container have click handlers but no target field, so these two fields
   * are the only references this class keeps to them.
   */
  private View viewCancelPick;

  private View viewContactContainer;

  /**
   * Every ID looked up here must exist in source with a matching type, or ButterKnife throws an
   * IllegalStateException naming the quoted field or method, leaving earlier fields already
   * assigned.
   */
  public CreateCollectionActivity_ViewBinding(final CreateCollectionActivity target, View source) {
    this.target = target;

    View view;
    target.mAlbumName = Utils.findRequiredViewAsType(source, R.id.album_name, "field 'mAlbumName'", TextView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitle'", EditText.class);
    target.mMoney = Utils.findRequiredViewAsType(source, R.id.money_text, "field 'mMoney'", EditText.class);
    target.mPayee = Utils.findRequiredViewAsType(source, R.id.payee_text, "field 'mPayee'", TextView.class);
    target.mRemark = Utils.findRequiredViewAsType(source, R.id.remark_text, "field 'mRemark'", EditText.class);
    // Looked up untyped first so the same view can be cast into the field and also given a
    // listener; the message names both uses.
    view = Utils.findRequiredView(source, R.id.invoice_container, "field 'mInvoiceContainer' and method 'OnInvoiceClick'");
    target.mInvoiceContainer = Utils.castView(view, R.id.invoice_container, "field 'mInvoiceContainer'", LinearLayout.class);
    viewInvoiceContainer = view;
    // The debouncing listener ignores a repeat tap that arrives before it re-enables itself on the
    // main thread, so a fast double tap runs OnInvoiceClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnInvoiceClick();
      }
    });
    // The checkbox invoice_cb is a separate view from invoice_container; only the container gets a
    // click handler.
    target.mInvoice = Utils.findRequiredViewAsType(source, R.id.invoice_cb, "field 'mInvoice'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.action_done, "field 'mDone' and method 'OnDoneClick'");
    target.mDone = Utils.castView(view, R.id.action_done, "field 'mDone'", TextView.class);
    viewDone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnDoneClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.attach_container, "field 'mAttachContainer' and method 'pickAttachment'");
    target.mAttachContainer = Utils.castView(view, R.id.attach_container, "field 'mAttachContainer'", RelativeLayout.class);
    viewAttachContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.pickAttachment();
      }
    });
    // The email and settlement views are bound as fields only, with no listeners.
    target.mEmailContainer = Utils.findRequiredViewAsType(source, R.id.email_container, "field 'mEmailContainer'", RelativeLayout.class);
    target.mSettlementContainer = Utils.findRequiredViewAsType(source, R.id.settlement_container, "field 'mSettlementContainer'", ConstraintLayout.class);
    target.mSettlementPayee = Utils.findRequiredViewAsType(source, R.id.settlement_payee, "field 'mSettlementPayee'", TextView.class);
    target.mSettlementType = Utils.findRequiredViewAsType(source, R.id.settlement_type, "field 'mSettlementType'", TextView.class);
    target.mEmail = Utils.findRequiredViewAsType(source, R.id.email_text, "field 'mEmail'", EditText.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mLoadingView'", LoadingView.class);
    view = Utils.findRequiredView(source, R.id.cancel_pick, "method 'cancelPickClick'");
    viewCancelPick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancelPickClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.contact_container, "method 'payeeClick'");
    viewContactContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.payeeClick();
      }
    });
  }

  @Override
  public void unbind() {
    // Reads target into a local before clearing the field, so the rest of the method still reaches
    // the activity while a repeat call sees null and throws.
    CreateCollectionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields drops the activity's references into the view tree.
    target.mAlbumName = null;
    target.mTitle = null;
    target.mMoney = null;
    target.mPayee = null;
    target.mRemark = null;
    target.mInvoiceContainer = null;
    target.mInvoice = null;
    target.mDone = null;
    target.mAttachContainer = null;
    target.mEmailContainer = null;
    target.mSettlementContainer = null;
    target.mSettlementPayee = null;
    target.mSettlementType = null;
    target.mEmail = null;
    target.mLoadingView = null;

    // Each anonymous listener captures target, so removing it from the view ends that reference
    // too; all five fields are non-null here because construction set them.
    viewInvoiceContainer.setOnClickListener(null);
    viewInvoiceContainer = null;
    viewDone.setOnClickListener(null);
    viewDone = null;
    viewAttachContainer.setOnClickListener(null);
    viewAttachContainer = null;
    viewCancelPick.setOnClickListener(null);
    viewCancelPick = null;
    viewContactContainer.setOnClickListener(null);
    viewContactContainer = null;
  }
}
