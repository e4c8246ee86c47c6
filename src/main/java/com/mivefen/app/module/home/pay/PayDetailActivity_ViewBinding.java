/*
 * Binds thirty views of PayDetailActivity's layout into its fields and routes taps on six of them
 * to activity methods using ButterKnife. Every clickable view here is also a target field, so each
 * is found untyped, cast into its field, given a DebouncingOnClickListener and kept in this object
 * for unbind. The layout must contain every ID or construction throws. After unbind all thirty
 * fields are null, the six listeners are gone and a second call throws.
 */
package com.mivefen.app.module.home.pay;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivefen.app.R;
import com.mivefen.app.widget.AvatarView;

public class PayDetailActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; nulling it is the guard against unbinding twice.
   */
  private PayDetailActivity target;

  private View viewAttachContainer;

  private View viewReject;

  private View viewAccept;

  private View viewInvoiceContainer;

  private View viewPayee;

  private View viewTips;

  public PayDetailActivity_ViewBinding(final PayDetailActivity target, View source) {
    this.target = target;

    View view;
    // mPicture is an AvatarView from the app's widget package, looked up and cast the same way as
    // the platform views.
    target.mPicture = Utils.findRequiredViewAsType(source, R.id.picture, "field 'mPicture'", AvatarView.class);
    target.mCreator = Utils.findRequiredViewAsType(source, R.id.creator, "field 'mCreator'", TextView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mStatus = Utils.findRequiredViewAsType(source, R.id.status, "field 'mStatus'", TextView.class);
    // Several items come in pairs of a RelativeLayout row and a TextView, such as condition and
    // condition_text, bound as separate fields; deadline, remark, taker, taker_time and done_time
    // follow the same pattern.
    target.mCondition = Utils.findRequiredViewAsType(source, R.id.condition, "field 'mCondition'", RelativeLayout.class);
    target.mConditionText = Utils.findRequiredViewAsType(source, R.id.condition_text, "field 'mConditionText'", TextView.class);
    target.mDeadline = Utils.findRequiredViewAsType(source, R.id.deadline, "field 'mDeadline'", RelativeLayout.class);
    target.mDeadlineText = Utils.findRequiredViewAsType(source, R.id.deadline_text, "field 'mDeadlineText'", TextView.class);
    target.mRemark = Utils.findRequiredViewAsType(source, R.id.remark, "field 'mRemark'", RelativeLayout.class);
    target.mRemarkText = Utils.findRequiredViewAsType(source, R.id.remark_text, "field 'mRemarkText'", TextView.class);
    target.mCreateText = Utils.findRequiredViewAsType(source, R.id.create_text, "field 'mCreateText'", TextView.class);
    target.mAttach = Utils.findRequiredViewAsType(source, R.id.attach, "field 'mAttach'", RecyclerView.class);
    // The attachment list mAttach has no listener; taps on attach_container call showAttachment
    // instead.
    view = Utils.findRequiredView(source, R.id.attach_container, "field 'mAttachContainer' and method 'showAttachment'");
    target.mAttachContainer = Utils.castView(view, R.id.attach_container, "field 'mAttachContainer'", RelativeLayout.class);
    viewAttachContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showAttachment();
      }
    });
    target.mAttachNum = Utils.findRequiredViewAsType(source, R.id.attach_num, "field 'mAttachNum'", TextView.class);
    target.mMoney = Utils.findRequiredViewAsType(source, R.id.money_text, "field 'mMoney'", TextView.class);
    // Tapping reject_task calls taskFailed; the view is also kept in mReject.
    view = Utils.findRequiredView(source, R.id.reject_task, "field 'mReject' and method 'taskFailed'");
    target.mReject = Utils.castView(view, R.id.reject_task, "field 'mReject'", TextView.class);
    viewReject = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.taskFailed();
      }
    });
    target.mStatusContainer = Utils.findRequiredViewAsType(source, R.id.status_container, "field 'mStatusContainer'", RelativeLayout.class);
    // Tapping accept_task calls changeState; the view is also kept in mAccept.
    view = Utils.findRequiredView(source, R.id.accept_task, "field 'mAccept' and method 'changeState'");
    target.mAccept = Utils.castView(view, R.id.accept_task, "field 'mAccept'", TextView.class);
    viewAccept = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changeState();
      }
    });
    // The view at toolbar must be an AndroidX Toolbar or a subclass, otherwise the cast fails and
    // construction throws.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    // mInvoice holds the invoice_container RelativeLayout, and a tap on it calls OnInvoiceClick.
    view = Utils.findRequiredView(source, R.id.invoice_container, "field 'mInvoice' and method 'OnInvoiceClick'");
    target.mInvoice = Utils.castView(view, R.id.invoice_container, "field 'mInvoice'", RelativeLayout.class);
    viewInvoiceContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnInvoiceClick();
      }
    });
    // payee is a TextView whose tap calls takePayee; the separate payee_icon ImageView below gets
    // no listener.
    view = Utils.findRequiredView(source, R.id.payee, "field 'mPayee' and method 'takePayee'");
    target.mPayee = Utils.castView(view, R.id.payee, "field 'mPayee'", TextView.class);
    viewPayee = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.takePayee();
      }
    });
    // Tapping tips calls clickTips.
    view = Utils.findRequiredView(source, R.id.tips, "field 'mTips' and method 'clickTips'");
    target.mTips = Utils.castView(view, R.id.tips, "field 'mTips'", TextView.class);
    viewTips = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickTips();
      }
    });
    target.mTaker = Utils.findRequiredViewAsType(source, R.id.taker, "field 'mTaker'", RelativeLayout.class);
    target.mTakerDesc = Utils.findRequiredViewAsType(source, R.id.taker_text, "field 'mTakerDesc'", TextView.class);
    target.mTakerTime = Utils.findRequiredViewAsType(source, R.id.taker_time, "field 'mTakerTime'", RelativeLayout.class);
    target.mTakerTimeDesc = Utils.findRequiredViewAsType(source, R.id.taker_time_text, "field 'mTakerTimeDesc'", TextView.class);
    target.mDoneTime = Utils.findRequiredViewAsType(source, R.id.done_time, "field 'mDoneTime'", RelativeLayout.class);
    target.mDoneDesc = Utils.findRequiredViewAsType(source, R.id.done_time_text, "field 'mDoneDesc'", TextView.class);
    target.mPayeeIcon = Utils.findRequiredViewAsType(source, R.id.payee_icon, "field 'mPayeeIcon'", ImageView.class);
    // The last lookup; if any earlier ID was missing, the constructor threw before reaching it.
    target.mSelect = Utils.findRequiredViewAsType(source, R.id.select, "field 'mSelect'", CheckBox.class);
  }

  @Override
  public void unbind() {
    // Copies target to a local, then nulls the field first, so a repeated unbind throws
    // IllegalStateException.
    PayDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears all thirty view fields in the order they were bound, leaving the activity no
    // references into the layout.
    target.mPicture = null;
    target.mCreator = null;
    target.mTitle = null;
    target.mStatus = null;
    target.mCondition = null;
    target.mConditionText = null;
    target.mDeadline = null;
    target.mDeadlineText = null;
    target.mRemark = null;
    target.mRemarkText = null;
    target.mCreateText = null;
    target.mAttach = null;
    target.mAttachContainer = null;
    target.mAttachNum = null;
    target.mMoney = null;
    target.mReject = null;
    target.mStatusContainer = null;
    target.mAccept = null;
    target.mToolbar = null;
    target.mInvoice = null;
    target.mPayee = null;
    target.mTips = null;
    target.mTaker = null;
    target.mTakerDesc = null;
    target.mTakerTime = null;
    target.mTakerTimeDesc = null;
    target.mDoneTime = null;
    target.mDoneDesc = null;
    target.mPayeeIcon = null;
    target.mSelect = null;

    // Each of the six anonymous listeners captures the activity, so detaching them from the views
    // releases that reference; the stored view fields are then nulled.
    viewAttachContainer.setOnClickListener(null);
    viewAttachContainer = null;
    viewReject.setOnClickListener(null);
    viewReject = null;
    viewAccept.setOnClickListener(null);
    viewAccept = null;
    viewInvoiceContainer.setOnClickListener(null);
    viewInvoiceContainer = null;
    viewPayee.setOnClickListener(null);
    viewPayee = null;
    viewTips.setOnClickListener(null);
    viewTips = null;
  }
}
