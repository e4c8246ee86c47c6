/*
 * Connects TaskCreateActivity to its layout: each annotated field gets the view with the matching
 * id, and five click targets get listeners that call the activity's handler methods. Lookups are
 * required, so a missing id or a wrong view type fails here with the quoted description in the
 * message. The clickable views are kept in fields so unbind can remove their listeners. unbind
 * also clears the activity's fields and may run only once.
 */
package com.mivefen.app.module.home.task;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivefen.app.R;

public class TaskCreateActivity_ViewBinding implements Unbinder {
  private TaskCreateActivity target;

  private View attachContainerView;

  private View timeContainerView;

  private View actionDoneView;

  private View cancelPickView;

  private View contactContainerView;

  public TaskCreateActivity_ViewBinding(final TaskCreateActivity target, View source) {
    this.target = target;

    View view;
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitle'", EditText.class);
    target.mCondition = Utils.findRequiredViewAsType(source, R.id.condition_text, "field 'mCondition'", EditText.class);
    target.mTime = Utils.findRequiredViewAsType(source, R.id.time_text, "field 'mTime'", TextView.class);
    target.mContact = Utils.findRequiredViewAsType(source, R.id.contact_text, "field 'mContact'", TextView.class);
    target.mAttach = Utils.findRequiredViewAsType(source, R.id.attach, "field 'mAttach'", RecyclerView.class);
    // attach_container is both a field and a click target, so it is fetched once as a plain View,
    // then cast for the field and kept for unbind.
    view = Utils.findRequiredView(source, R.id.attach_container, "field 'mAttachContainer' and method 'pickAttachment'");
    target.mAttachContainer = Utils.castView(view, R.id.attach_container, "field 'mAttachContainer'", RelativeLayout.class);
    attachContainerView = view;
    // A debouncing listener ignores further clicks until the main thread runs the reset posted by
    // the first click, so a quick double tap runs the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.pickAttachment();
      }
    });
    target.mRemark = Utils.findRequiredViewAsType(source, R.id.remark_text, "field 'mRemark'", EditText.class);
    view = Utils.findRequiredView(source, R.id.action_done, "field 'mDone' and method 'actionDone'");
    target.mDone = Utils.castView(view, R.id.action_done, "field 'mDone'", TextView.class);
    actionDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.actionDone();
      }
    });
    // cancel_pick, time_container and contact_container bind only methods, so no activity field is
    // set for them, but each view is still kept for unbind.
    view = Utils.findRequiredView(source, R.id.cancel_pick, "method 'cancel'");
    cancelPickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.time_container, "method 'showDatePicker'");
    timeContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showDatePicker();
      }
    });
    view = Utils.findRequiredView(source, R.id.contact_container, "method 'pickContact'");
    contactContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.pickContact();
      }
    });
  }

  @Override
  public void unbind() {
    TaskCreateActivity target = this.target;
    // A second unbind throws instead of silently doing nothing; target is cleared before the
    // fields so that this check holds.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mCondition = null;
    target.mTime = null;
    target.mContact = null;
    target.mAttach = null;
    target.mAttachContainer = null;
    target.mRemark = null;
    target.mDone = null;

    // Removing the listeners drops the views' references to the target, whose fields were cleared
    // above.
    attachContainerView.setOnClickListener(null);
    attachContainerView = null;
    actionDoneView.setOnClickListener(null);
    actionDoneView = null;
    cancelPickView.setOnClickListener(null);
    cancelPickView = null;
    timeContainerView.setOnClickListener(null);
    timeContainerView = null;
    contactContainerView.setOnClickListener(null);
    contactContainerView = null;
  }
}
