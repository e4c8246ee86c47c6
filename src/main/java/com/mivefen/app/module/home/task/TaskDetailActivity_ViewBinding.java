/*
 * Connects TaskDetailActivity's view fields to the views under a root view and routes clicks on
 * five views to the activity's handler methods. The constructor looks up each id, casts the view
 * to the field's type and assigns it. For clickable views it also keeps the view, so unbind can
 * later remove the listener. unbind reverses all of this exactly once, using the target reference
 * as the marker that the binding is still live.
 */
package com.mivefen.app.module.home.task;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivefen.app.R;
import com.mivefen.app.widget.AvatarView;

public class TaskDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared in unbind. A null value means the bindings are already
   * gone.
   */
  private TaskDetailActivity target;

  /**
   * Clickable views are kept separately, so unbind can detach their listeners after the activity's
   * fields have been nulled.
   */
  private View attachContainerView;

  private View rejectTaskView;

  private View acceptTaskView;

  /**
   * cancel_pick has no field on the activity, so this reference is the only handle for removing
   * its listener.
   */
  private View cancelPickView;

  private View tipsView;

  public TaskDetailActivity_ViewBinding(final TaskDetailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has another type. The
    // quoted text names the field in that error.
    target.mPicture = Utils.findRequiredViewAsType(source, R.id.picture, "field 'mPicture'", AvatarView.class);
    target.mCreator = Utils.findRequiredViewAsType(source, R.id.creator, "field 'mCreator'", TextView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mStatus = Utils.findRequiredViewAsType(source, R.id.status, "field 'mStatus'", TextView.class);
    target.mCondition = Utils.findRequiredViewAsType(source, R.id.condition, "field 'mCondition'", RelativeLayout.class);
    target.mConditionText = Utils.findRequiredViewAsType(source, R.id.condition_text, "field 'mConditionText'", TextView.class);
    target.mDeadline = Utils.findRequiredViewAsType(source, R.id.deadline, "field 'mDeadline'", RelativeLayout.class);
    target.mDeadlineText = Utils.findRequiredViewAsType(source, R.id.deadline_text, "field 'mDeadlineText'", TextView.class);
    target.mRemark = Utils.findRequiredViewAsType(source, R.id.remark, "field 'mRemark'", RelativeLayout.class);
    target.mRemarkText = Utils.findRequiredViewAsType(source, R.id.remark_text, "field 'mRemarkText'", TextView.class);
    target.mCreateText = Utils.findRequiredViewAsType(source, R.id.create_text, "field 'mCreateText'", TextView.class);
    target.mAttach = Utils.findRequiredViewAsType(source, R.id.attach, "field 'mAttach'", RecyclerView.class);
    // A view that backs both a field and a click method is found once, then cast for the field,
    // stored for unbind and given a listener.
    view = Utils.findRequiredView(source, R.id.attach_container, "field 'mAttachContainer' and method 'showAttachment'");
    target.mAttachContainer = Utils.castView(view, R.id.attach_container, "field 'mAttachContainer'", RelativeLayout.class);
    attachContainerView = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so a quick double tap runs
    // showAttachment once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showAttachment();
      }
    });
    target.mAttachNum = Utils.findRequiredViewAsType(source, R.id.attach_num, "field 'mAttachNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.reject_task, "field 'mReject' and method 'taskFailed'");
    target.mReject = Utils.castView(view, R.id.reject_task, "field 'mReject'", TextView.class);
    rejectTaskView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.taskFailed();
      }
    });
    target.mStatusContainer = Utils.findRequiredViewAsType(source, R.id.status_container, "field 'mStatusContainer'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.accept_task, "field 'mAccept' and method 'changeState'");
    target.mAccept = Utils.castView(view, R.id.accept_task, "field 'mAccept'", TextView.class);
    acceptTaskView = view;
    // The same pattern binds accept_task to changeState, just as reject_task goes to taskFailed
    // and tips goes to refresh.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changeState();
      }
    });
    view = Utils.findRequiredView(source, R.id.tips, "field 'mTips' and method 'refresh'");
    target.mTips = Utils.castView(view, R.id.tips, "field 'mTips'", TextView.class);
    tipsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.refresh();
      }
    });
    target.mTaker = Utils.findRequiredViewAsType(source, R.id.taker, "field 'mTaker'", RelativeLayout.class);
    target.mTakerDesc = Utils.findRequiredViewAsType(source, R.id.taker_text, "field 'mTakerDesc'", TextView.class);
    target.mTakerTime = Utils.findRequiredViewAsType(source, R.id.taker_time, "field 'mTakerTime'", RelativeLayout.class);
    target.mTakerTimeDesc = Utils.findRequiredViewAsType(source, R.id.taker_time_text, "field 'mTakerTimeDesc'", TextView.class);
    target.mDoneTime = Utils.findRequiredViewAsType(source, R.id.done_time, "field 'mDoneTime'", RelativeLayout.class);
    target.mDoneDesc = Utils.findRequiredViewAsType(source, R.id.done_time_text, "field 'mDoneDesc'", TextView.class);
    // Only a click method is bound for this id, so the view needs no cast.
    view = Utils.findRequiredView(source, R.id.cancel_pick, "method 'cancel'");
    cancelPickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancel();
      }
    });
  }

  @Override
  public void unbind() {
    TaskDetailActivity target = this.target;
    // A second unbind call fails instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the binding counts as released before any field below is reset.
    this.target = null;

    // Nulling the fields drops the activity's references to the bound views.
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
    target.mReject = null;
    target.mStatusContainer = null;
    target.mAccept = null;
    target.mTips = null;
    target.mTaker = null;
    target.mTakerDesc = null;
    target.mTakerTime = null;
    target.mTakerTimeDesc = null;
    target.mDoneTime = null;
    target.mDoneDesc = null;

    // Removing the listeners stops these views from calling back into the activity after unbind.
    attachContainerView.setOnClickListener(null);
    attachContainerView = null;
    rejectTaskView.setOnClickListener(null);
    rejectTaskView = null;
    acceptTaskView.setOnClickListener(null);
    acceptTaskView = null;
    tipsView.setOnClickListener(null);
    tipsView = null;
    cancelPickView.setOnClickListener(null);
    cancelPickView = null;
  }
}
