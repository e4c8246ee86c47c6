/*
 * Shows one task's details and lets the current user move the task to its next status through
 * confirmation dialogs. initData asks the presenter to load the task from the ids written by
 * start. showTask, called with the loaded task, fills the fields and finishes with updateStatus,
 * which sets the status label and decides which action buttons appear for the creator and for
 * everyone else. A button tap opens a dialog whose confirm handler asks the presenter for a new
 * status chosen from the current one. Every handler shares the task field, and EventBus events
 * show a refresh tip when the linked message changes and react to download results.
 */
package com.mivefen.app.module.home.task;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mivefen.app.R;
import com.mivefen.app.bean.Attachment;
import com.mivefen.app.bean.CustomFile;
import com.mivefen.app.bean.Task;
import com.mivefen.app.event.ConversationStateChange;
import com.mivefen.app.event.StateEvent;
import com.mivefen.app.module.home.contact.ContactCache;
import com.mivefen.app.module.home.file.AttachmentAdapter;
import com.mivefen.app.module.login.AccountManager;
import com.mivefen.app.module.base.VActivity;
import com.mivefen.app.navigation.ActivityIntentBuilder;
import com.mivefen.app.util.DialogUtils;
import com.mivefen.app.util.FileUtils;
import com.mivefen.app.util.FormatUtils;
import com.mivefen.app.util.ToastUtils;
import com.mivefen.app.widget.AvatarView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TaskDetailActivity extends VActivity<TaskDetailPresenter> {

    @BindView(R.id.picture)
    AvatarView mPicture;
    @BindView(R.id.creator)
    TextView mCreator;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.status)
    TextView mStatus;
    @BindView(R.id.condition)
    RelativeLayout mCondition;
    @BindView(R.id.condition_text)
    TextView mConditionText;
    @BindView(R.id.deadline)
    RelativeLayout mDeadline;
    @BindView(R.id.deadline_text)
    TextView mDeadlineText;
    @BindView(R.id.remark)
    RelativeLayout mRemark;
    @BindView(R.id.remark_text)
    TextView mRemarkText;
    @BindView(R.id.create_text)
    TextView mCreateText;
    @BindView(R.id.attach)
    RecyclerView mAttach;
    @BindView(R.id.attach_container)
    RelativeLayout mAttachContainer;
    @BindView(R.id.attach_num)
    TextView mAttachNum;
    @BindView(R.id.reject_task)
    TextView mReject;
    @BindView(R.id.status_container)
    RelativeLayout mStatusContainer;
    @BindView(R.id.accept_task)
    TextView mAccept;
    @BindView(R.id.tips)
    TextView mTips;
    @BindView(R.id.taker)
    RelativeLayout mTaker;
    @BindView(R.id.taker_text)
    TextView mTakerDesc;
    @BindView(R.id.taker_time)
    RelativeLayout mTakerTime;
    @BindView(R.id.taker_time_text)
    TextView mTakerTimeDesc;
    @BindView(R.id.done_time)
    RelativeLayout mDoneTime;
    @BindView(R.id.done_time_text)
    TextView mDoneDesc;

    /**
     * Created in bindUI but attached to mAttach only on the first showAttachment tap.
     * showAttachment treats a null adapter on mAttach as the sign that the list is not built yet.
     */
    private AttachmentAdapter attachmentAdapter;
    /**
     * The task now on screen. It stays null until showTask or updateStatus runs, and changeState,
     * taskFailed, refresh and onChatChange assume it is already set.
     */
    private Task task;

    /**
     * Only one confirmation dialog is tracked at a time. Each button handler dismisses a dialog
     * that is still showing before it opens a new one.
     */
    private androidx.appcompat.app.AlertDialog dialog;


    @Override
    public int getLayoutId() {

        return R.layout.activity_task_detail_layout;
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        // Registered here and unregistered in onDestroy, so the @Subscribe methods receive events
        // for the whole life of the screen.
        EventBus.getDefault().register(this);
        mAttach.setNestedScrollingEnabled(false);
        mAttach.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        // The adapter is built here but not set on the list; showAttachment does that later.
        attachmentAdapter = new AttachmentAdapter(this, true);
        mAttach.setLayoutManager(manager);
        // The refresh tip stays hidden until onChatChange sees a matching message id.
        mTips.setVisibility(View.GONE);
    }

    @Override
    public void initData(Bundle bundle) {
        // These keys match the extras written by start.
        String taskid = getIntent().getStringExtra("task_argument");
        String msg = getIntent().getStringExtra("msg_argument");
        getPresenter().loadTaskDetail(taskid, msg);

    }


    @Override
    public TaskDetailPresenter createPresenter() {
        return new TaskDetailPresenter();
    }

    public void onReadyHook() {

    }

    public void showTask(Task task) {
        this.task = task;
        Log.d("task", "mTask=" + this.task);
        // The taker and finish rows are refreshed first, from the task that was just stored.
        updateTimeInfo();
        mPicture.setAvatarUrl("user", this.task.creatorAvatar, this.task.creatorDesc, R.drawable.invite_icon_avatar);
        mCreator.setText(this.task.creatorDesc);
        mTitle.setText(task.title);
        // A deadline of 0 counts as none. The deadline text is then left unchanged, and the same
        // goes for an empty condition or remark below.
        if (task.deadline != 0) {
            mDeadlineText.setText(FormatUtils.formatTimestamp(task.deadline, "yyyy/M/d"));
        }

        if (!TextUtils.isEmpty(task.condition)) {
            mConditionText.setText(task.condition);
        }

        if (!TextUtils.isEmpty(task.remark)) {
            mRemarkText.setText(task.remark);
        }
        mCreateText.setText(FormatUtils.formatTimestamp(task.createdAt, "yyyy/M/d"));
        // The whole attachment row is hidden when the description list is null or empty.
        if (task.attachmentDesc == null || task.attachmentDesc.size() == 0) {
            mAttachContainer.setVisibility(View.GONE);
        } else {
            mAttachContainer.setVisibility(View.VISIBLE);
        }
        // The count shown is the size of attachmentDesc, not the number of comma-separated names.
        // It is set only when the names string is non-empty.
        if (!TextUtils.isEmpty(task.attachments)) {
            mAttachNum.setText(task.attachmentDesc.size() + "");
        }

        // Runs last, so the status label and the buttons reflect the same task instance that was
        // just displayed.
        updateStatus(this.task);

    }

    @OnClick(R.id.cancel_pick)
    public void cancel() {
        finish();

    }

    @OnClick(R.id.attach_container)
    public void showAttachment() {
        // Without a loaded task that has attachment descriptions, a tap does nothing.
        if (task == null || task.attachmentDesc == null || task.attachmentDesc.size() == 0) {
            return;
        }
        RecyclerView.Adapter adapter = mAttach.getAdapter();
        // On the first tap the list is built. Each description at index i is paired with the i-th
        // name from task.attachments split on commas, so both must be in the same order, with at
        // least as many names as descriptions. For example, with "a,b" and two descriptions, the
        // second file gets "b".
        if (adapter == null) {
            int size = task.attachmentDesc.size();
            String[] split = task.attachments.split(",");
            ArrayList<CustomFile> attachments = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                Attachment desc = task.attachmentDesc.get(i);
                CustomFile file = new CustomFile(desc.name, split[i], desc.size, desc.type, desc.md5);
                attachments.add(file);
            }
            mAttach.setAdapter(attachmentAdapter);
            mAttach.setVisibility(View.VISIBLE);
            attachmentAdapter.addFiles(attachments);
            attachmentAdapter.notifyDataSetChanged();

        } else {
            // Every later tap only toggles the list between shown and hidden.
            mAttach.setVisibility(mAttach.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }


    }


    /**
     * Each status sets the label and decides whether the action row and the reject button show.
     * For a pending task the creator gets only the return button, and others get accept and
     * reject. For accepting, only the creator sees the row, with complete and back buttons. For
     * executing, everyone sees one button: return for the creator, confirm-complete for others.
     * The remaining listed statuses hide the row, and an unlisted status leaves every view as it
     * was.
     */
    public void updateStatus(Task task) {
        this.task = task;
        updateTimeInfo();
        // equals is called on the logged-in uid, so a null creator or taker simply yields false.
        boolean isCreator = AccountManager.getUid().equals(task.creator);
        boolean isTaker = !TextUtils.isEmpty(task.taker);
        boolean isTakerMe = AccountManager.getUid().equals(task.taker);
        switch (task.taskStatus) {
            case "pending": {
                mStatus.setText(R.string.task_pending);
                mStatusContainer.setVisibility(View.VISIBLE);
                mAccept.setText(isCreator ? R.string.return_task : R.string.accept_task);
                mReject.setVisibility(isCreator ? View.GONE : View.VISIBLE);
                mReject.setText(R.string.task_rejected);
                break;
            }
            case "rejected": {
                mStatus.setText(R.string.reject_state);
                mStatusContainer.setVisibility(View.GONE);
                break;
            }
            case "accepting": {
                mStatus.setText(R.string.pending_complete);
                mStatusContainer.setVisibility(isCreator ? View.VISIBLE : View.GONE);
                mReject.setVisibility(isCreator ? View.VISIBLE : View.GONE);
                mAccept.setText(R.string.task_completed);
                mReject.setText(R.string.back_task);
                break;
            }
            case "executing": {
                mStatus.setText(R.string.task_executing);
                mStatusContainer.setVisibility(View.VISIBLE);
                mAccept.setText(isCreator ? R.string.return_task : R.string.pay_confirm_complete);
                mReject.setVisibility(View.GONE);
                break;
            }
            case "completed":
            case "recalled":
            {
                mStatus.setText(R.string.task_pass);
                mStatusContainer.setVisibility(View.GONE);
                break;
            }
            case "expired": {
                mStatus.setText(R.string.task_expired);
                mStatusContainer.setVisibility(View.GONE);
                break;
            }
            case "return": {
                mStatus.setText(R.string.task_return_state);
                mStatusContainer.setVisibility(View.GONE);
                break;
            }
            case "failed": {
                mStatus.setText(R.string.task_failed);
                mStatusContainer.setVisibility(View.GONE);
                break;
            }
        }
    }

    @OnClick(R.id.accept_task)
    public void changeState() {
        // Dismisses any dialog still on screen, so only the new one is tracked.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Dialog text and the status requested on confirm both depend on status and role. A
        // pending task becomes recalled for the creator and executing for others. An executing
        // task becomes recalled for the creator and accepting for others. An accepting task
        // becomes completed. Any other status opens a dialog with empty text whose confirm does
        // nothing.
        String content = "";
        String text = "";
        if (task.taskStatus.equals("pending")) {
            content = AccountManager.getUid().equals(task.creator) ? getString(R.string.confirm_recall_task) : getString(R.string.confirm_accept_task);
            text = AccountManager.getUid().equals(task.creator) ? getString(R.string.return_task) : getString(R.string.accept);

        } else if (task.taskStatus.equals("executing")) {
            content = AccountManager.getUid().equals(task.creator) ? getString(R.string.confirm_request_recall_pay) : getString(R.string.confirm_complete_task);
            text = AccountManager.getUid().equals(task.creator) ? getString(R.string.action_ok) : getString(R.string.pay_pass);
        } else if (task.taskStatus.equals("accepting")) {
            content = getString(R.string.confirm_pass_task);
            text = getString(R.string.pass);
        }
        dialog = DialogUtils.showCustomButtonsDialog(this, content,
                text, dismissListener, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissDialog();
                        // The status is read again at confirm time, so an update that arrives
                        // while the dialog is open changes which transition is sent.
                        if (task.taskStatus.equals("pending")) {
                            getPresenter().updateTaskStatus(task, AccountManager.getUid().equals(task.creator) ? "recalled" : "executing");
                        } else if (task.taskStatus.equals("executing")) {
                            getPresenter().updateTaskStatus(task, AccountManager.getUid().equals(task.creator) ? "recalled" : "accepting");

                        } else if (task.taskStatus.equals("accepting")) {
                            getPresenter().updateTaskStatus(task, "completed");
                        }
                    }
                });

    }

    /**
     * Works like changeState for the reject button: pending becomes rejected and accepting becomes
     * return. Any other status opens an empty dialog whose confirm does nothing.
     */
    @OnClick(R.id.reject_task)
    public void taskFailed() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        String content = "";
        String text = "";
        if (task.taskStatus.equals("pending")) {
            content = getString(R.string.confirm_reject_task);
            text = getString(R.string.reject_task);
        } else if (task.taskStatus.equals("accepting")) {
            content = getString(R.string.confirm_return_pay);
            text = getString(R.string.back_task);
        }
        dialog = DialogUtils.showCustomButtonsDialog(this, content, text, dismissListener, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismissDialog();
                if (task.taskStatus.equals("pending")) {
                    getPresenter().updateTaskStatus(task, "rejected");

                } else if (task.taskStatus.equals("accepting")) {
                    getPresenter().updateTaskStatus(task, "return");

                }

            }
        });
    }

    /**
     * The dialog's cancel handler. It dismisses the dialog but keeps the reference, unlike
     * dismissDialog, which also clears it. The null-and-showing checks in the button handlers cope
     * with either state.
     */
    private View.OnClickListener dismissListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    };

    /**
     * Called by the confirm handlers. Clearing the field means the next button tap has nothing to
     * dismiss before it builds a fresh dialog.
     */
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Entry point for other screens. initData reads the two extras back.
     */
    public static void start(Activity activity, String taskid, String msgid) {
        ActivityIntentBuilder.create().activity(activity)
                .putExtraString("task_argument", taskid).putExtraString("msg_argument", msgid)
                .target(TaskDetailActivity.class)
                .start();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, matching the register in bindUI, so events stop
        // reaching the screen as it is torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadEventChange(StateEvent object) {
        Log.d("task", " onDownloadEventChange receive : state" + object.state);
        // Only events with requestCode 22 are handled. State 13 opens the delivered file when it
        // is a video, state 14 shows a save-failed toast, and any other state is ignored.
        if (object.requestCode != 22) {
            return;
        }
        switch (object.state) {
            case 13: {
                Log.d("task", " onDownloadEventChange receive : object" + object.file);
                // The null check comes first, so an event that carries no file does nothing.
                if (object.file != null && object.file.fileType.equals("video")) {
                    FileUtils.openFile(this, object.file.path);
                }
                break;
            }
            case 14: {
                ToastUtils.showCentered(R.string.save_failed);

                break;
            }

        }
    }

    @OnClick(R.id.tips)
    public void refresh() {
        // Reloads with the ids carried by the current task, then hides the tip until the next
        // change arrives.
        getPresenter().loadTaskDetail(task.taskId, task.msgId);
        mTips.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatChange(ConversationStateChange change) {
        // Only a change to the message tied to this task shows the tip.
        if (task.msgId.equals(change.msgId)) {
            mTips.setVisibility(View.VISIBLE);
            // Html.fromHtml with a flags argument exists from API 24 on, and flag 0 is the legacy
            // mode. Older devices use the one-argument form, so both paths render the same markup.
            if (Build.VERSION.SDK_INT < 24) {
                mTips.setText(Html.fromHtml(getString(R.string.task_state_change)));
            } else {
                mTips.setText(Html.fromHtml(getString(R.string.task_state_change), 0));
            }
        }
    }

    public void updateTimeInfo() {
        // updateStatus can run this before any task is stored, so a null task returns early.
        if(task == null){
            return;
        }
        // A takenAt of 0 or less means nobody has taken the task, so both taker rows are hidden.
        if (task.takenAt > 0) {
            mTaker.setVisibility(View.VISIBLE);
            // The taker's display name comes from ContactCache, given the taker id and takerDesc.
            mTakerDesc.setText(ContactCache.getInstance().getDisplayName(task.taker, task.takerDesc));
            mTakerTime.setVisibility(View.VISIBLE);
            mTakerTimeDesc.setText(FormatUtils.formatTimestamp(task.takenAt, "yyyy/M/d"));
        } else {
            mTaker.setVisibility(View.GONE);
            mTakerTime.setVisibility(View.GONE);
        }
        // The finish row is made visible only when finishedAt is positive. Otherwise this method
        // leaves the row as it was.
        if (task.finishedAt > 0) {
            mDoneTime.setVisibility(View.VISIBLE);
            mDoneDesc.setText(FormatUtils.formatTimestamp(task.finishedAt, "yyyy/M/d"));
        }

    }
}
