/*
 * Wires PayCreateActivity's form views to its fields and sends taps on five views to activity
 * methods through ButterKnife. The constructor fills nine target fields from the root view and
 * attaches a DebouncingOnClickListener to the attachment, done, cancel, time and contact views,
 * keeping each of those five in a field of its own. unbind clears the nine fields, removes the
 * five listeners and may be called only once.
 */
package com.mivefen.app.module.home.pay;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivefen.app.R;

public class PayCreateActivity_ViewBinding implements Unbinder {
  private PayCreateActivity target;

  private View viewAttachContainer;

  private View viewDone;

  private View viewCancelPick;

  /**
   * time_container and contact_container have handlers but no target fields; mTime and mContact
   * come from the separate IDs time_text and contact_text and get no listeners.
   */
  private View viewTimeContainer;

  private View viewContactContainer;

  /**
   * Throws IllegalStateException naming the quoted field or method if source lacks any of these
   * IDs or a view has the wrong type.
   */
  public PayCreateActivity_ViewBinding(final PayCreateActivity target, View source) {
    this.target = target;

    View view;
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitle'", EditText.class);
    target.mMoney = Utils.findRequiredViewAsType(source, R.id.money_text, "field 'mMoney'", EditText.class);
    target.mCondition = Utils.findRequiredViewAsType(source, R.id.condition_text, "field 'mCondition'", EditText.class);
    target.mTime = Utils.findRequiredViewAsType(source, R.id.time_text, "field 'mTime'", TextView.class);
    target.mContact = Utils.findRequiredViewAsType(source, R.id.contact_text, "field 'mContact'", TextView.class);
    // mAttach is a RecyclerView bound without a listener, while the separate attach_container is
    // what calls pickAttachment.
    target.mAttach = Utils.findRequiredViewAsType(source, R.id.attach, "field 'mAttach'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.attach_container, "field 'mAttachContainer' and method 'pickAttachment'");
    target.mAttachContainer = Utils.castView(view, R.id.attach_container, "field 'mAttachContainer'", RelativeLayout.class);
    viewAttachContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.pickAttachment();
      }
    });
    target.mRemark = Utils.findRequiredViewAsType(source, R.id.remark_text, "field 'mRemark'", EditText.class);
    view = Utils.findRequiredView(source, R.id.action_done, "field 'mDone' and method 'actionDone'");
    target.mDone = Utils.castView(view, R.id.action_done, "field 'mDone'", TextView.class);
    viewDone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.actionDone();
      }
    });
    // A tap on cancel_pick calls cancel; the view is stored only in viewCancelPick.
    view = Utils.findRequiredView(source, R.id.cancel_pick, "method 'cancel'");
    viewCancelPick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancel();
      }
    });
    // Tapping time_container calls showDatePicker; the mTime text view itself has no handler.
    view = Utils.findRequiredView(source, R.id.time_container, "method 'showDatePicker'");
    viewTimeContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showDatePicker();
      }
    });
    view = Utils.findRequiredView(source, R.id.contact_container, "method 'pickContact'");
    viewContactContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.pickContact();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind finds target already null and throws, so each binding supports exactly one
    // unbind.
    PayCreateActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mMoney = null;
    target.mCondition = null;
    target.mTime = null;
    target.mContact = null;
    target.mAttach = null;
    target.mAttachContainer = null;
    target.mRemark = null;
    target.mDone = null;

    // Each listener holds target, so detaching it ends the view's reference to the activity; the
    // stored view is then dropped.
    viewAttachContainer.setOnClickListener(null);
    viewAttachContainer = null;
    viewDone.setOnClickListener(null);
    viewDone = null;
    viewCancelPick.setOnClickListener(null);
    viewCancelPick = null;
    viewTimeContainer.setOnClickListener(null);
    viewTimeContainer = null;
    viewContactContainer.setOnClickListener(null);
    viewContactContainer = null;
  }
}
