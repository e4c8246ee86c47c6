/*
 * Screen for filling in a new task (title, condition, deadline, taker, remark and optional file
 * attachments) that returns the task to its caller through setResult. The Done button stays
 * disabled until the title holds non-blank text. A single dialog field is shared by the leave
 * confirmation and the date picker, so only one of them is open at a time. Picking a taker and
 * picking files each go through startActivityForResult and come back in onActivityResult; picking
 * files first needs the read-storage permission. With no attachments, Done finishes at once;
 * otherwise the task and files go to TaskCreatePresenter.uploadAttachments.
 */
package com.mivefen.app.module.home.task;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mivefen.app.R;
import com.mivefen.app.bean.Chat;
import com.mivefen.app.bean.CustomFile;
import com.mivefen.app.bean.Member;
import com.mivefen.app.bean.Task;
import com.mivefen.app.module.base.VActivity;
import com.mivefen.app.module.group.GroupMemberSelectActivity;
import com.mivefen.app.module.home.file.AttachmentAdapter;
import com.mivefen.app.module.home.file.FileListActivity;
import com.mivefen.app.util.FormatUtils;
import com.mivefen.app.util.ToastUtils;
import com.mivefen.app.widget.month.CalendarView;

import java.util.ArrayList;
import java.util.Calendar;

public class TaskCreateActivity extends VActivity {
    @BindView(R.id.title_text)
    EditText mTitle;
    @BindView(R.id.condition_text)
    EditText mCondition;
    @BindView(R.id.time_text)
    TextView mTime;
    @BindView(R.id.contact_text)
    TextView mContact;
    @BindView(R.id.attach)
    RecyclerView mAttach;
    @BindView(R.id.attach_container)
    RelativeLayout mAttachContainer;
    @BindView(R.id.remark_text)
    EditText mRemark;
    @BindView(R.id.action_done)
    TextView mDone;

    /**
     * Read from the launch intent in bindUI and passed on to the member picker as chat_key.
     */
    private String chatKey;

    private String chatType;

    /**
     * request_arg from the launching intent, 0 when absent; only the value 10004 changes behaviour
     * here.
     */
    private int requestArg;

    /**
     * Set only from the member picker result; it stays null when no member was picked, and always
     * in single chats, where pickContact returns early.
     */
    private Member taker;

    /**
     * Null until a day is confirmed in the date picker; actionDone turns null into a deadline of
     * 0.
     */
    private Calendar deadline;

    /**
     * Shared by onBackPressed and showDatePicker. Each checks isShowing first, so a second dialog
     * is never stacked on an open one, and then replaces this reference with its new dialog.
     */
    private AlertDialog dialog;

    private InputMethodManager inputMethodManager;

    private AttachmentAdapter attachmentAdapter;

    @Override
    public Object createPresenter() {
        return newTaskPresenter();
    }

    @Override
    public void initData(Bundle bundle) {

    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        // Disabled at start because the title is empty; the title watcher below is the only place
        // that enables it.
        mDone.setEnabled(false);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        mTitle.clearFocus();
        mTitle.setFocusableInTouchMode(true);
        // The title is capped at 20 characters; input past that is dropped by the filter without
        // notice.
        mTitle.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        mTitle.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Trimming means a title of only spaces keeps Done disabled, e.g. "   " trims to
                // empty.
                mDone.setEnabled(s != null && !TextUtils.isEmpty(s.toString().trim()));
            }
        });
        mCondition.clearFocus();
        mCondition.setFocusableInTouchMode(true);
        mRemark.clearFocus();
        // The remark is capped at 70 characters.
        mRemark.setFilters(new InputFilter[]{new InputFilter.LengthFilter(70)});
        mRemark.setFocusableInTouchMode(true);
        // With nested scrolling off, scrolling is left to the enclosing layout; fixed size lets
        // the RecyclerView skip re-measuring itself when items change.
        mAttach.setNestedScrollingEnabled(false);
        mAttach.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        attachmentAdapter = new AttachmentAdapter(this);
        mAttach.setLayoutManager(linearLayoutManager);
        mAttach.setAdapter(attachmentAdapter);
        chatKey = getIntent().getStringExtra("chat_key");
        chatType = getIntent().getStringExtra("chat_type");
        requestArg = getIntent().getIntExtra("request_arg", 0);
        // For a single chat launched with request_arg 10004, the contact row shows taker_desc, but
        // taker stays null, so the built task gets no taker fields from this.
        if (requestArg == 10004 && Chat.SINGLE.equals(chatType)) {
            mContact.setText(getIntent().getStringExtra("taker_desc"));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_task_create_layout;
    }

    public TaskCreatePresenter newTaskPresenter() {
        return new TaskCreatePresenter();
    }

    @OnClick(R.id.cancel_pick)
    public void cancel() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Back does nothing while a dialog is up, so repeated presses do not stack dialogs.
        if (dialog != null && dialog.isShowing()) return;
        View view = View.inflate(this, R.layout.repeat_send_dialog, null);
        TextView textView = view.findViewById(R.id.name);
        textView.setText(R.string.back_tips);
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) dialog.dismiss();
            }
        });
        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) dialog.dismiss();
                // Calls the inherited back handling directly, because calling this override would
                // just open the dialog again.
                TaskCreateActivity.super.onBackPressed();

            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(TaskCreateActivity.this);
        builder.setView(view);
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @OnClick(R.id.time_container)
    public void showDatePicker() {
        if (dialog != null && dialog.isShowing()) return;

        View view = View.inflate(this, R.layout.date_select_layout, null);
        final CalendarView calendarView = view.findViewById(R.id.calendar_view);
        // Cleared on each opening, so the picker starts with no day selected rather than the
        // earlier deadline.
        calendarView.setSelectDay(null);
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) dialog.dismiss();
            }
        });
        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) dialog.dismiss();
                // deadline takes whatever the calendar reports when OK is pressed, shown as
                // year/month/day separated by slashes with a zero-padded month and day.
                deadline = calendarView.getSelectDay();
                mTime.setText(FormatUtils.formatCalendar(deadline, "yyyy/MM/dd"));
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(TaskCreateActivity.this);
        builder.setView(view);
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @OnClick(R.id.action_done)
    public void actionDone() {
        final Task task = new Task();
        task.title = mTitle.getText().toString();
        // Condition and remark fall back to "" and a missing deadline to 0, so none of these three
        // is ever null on the task.
        task.condition = mCondition.getText() == null ? "" : mCondition.getText().toString();
        task.deadline = deadline == null ? 0 : deadline.getTimeInMillis();
        task.remark = mRemark.getText() == null ? "" : mRemark.getText().toString();
        task.attachments = "";
        task.attachmentDesc = new ArrayList<>();
        // assignTo defaults to "" and is overwritten with the taker's uid when a member was
        // picked; the same member fills both the taker and the assignTo fields.
        task.assignTo = "";
        task.taskStatus = "pending";
        if (taker != null) {
            task.taker = taker.uid;
            task.takerAvatar = taker.avatar;
            task.takerDesc = taker.name;
            task.assignTo = taker.uid;
            task.assignToDesc = taker.name;
        }
        // Without attachments, the task is returned right away; otherwise the presenter gets the
        // task and the adapter's files to upload.
        if (attachmentAdapter.getFiles() == null || attachmentAdapter.getFiles().isEmpty()) {
            finishWithTask(task);
            return;
        }
        ((TaskCreatePresenter) getPresenter()).uploadAttachments(task, attachmentAdapter.getFiles());
    }

    @OnClick(R.id.contact_container)
    public void pickContact() {
        // Member picking is skipped in single chats.
        if (Chat.SINGLE.equals(chatType)) return;
        Intent intent = new Intent();
        intent.setPackage(getPackageName());
        // 12026 is sent both as the request_arg extra and as the request code that
        // onActivityResult matches.
        intent.putExtra("request_arg", 12026);
        intent.putExtra("chat_key", chatKey);
        intent.setClass(this, GroupMemberSelectActivity.class);
        startActivityForResult(intent, 12026);
    }

    @OnClick(R.id.attach_container)
    public void pickAttachment() {
        checkStoragePermission();
    }

    /**
     * Opens the file list directly when read-storage is already granted; otherwise requests it
     * with code 2002 and continues in onRequestPermissionsResult.
     */
    private void checkStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 2002);
        } else {
            openFileList();
        }
    }

    private void openFileList() {
        Intent intent = new Intent();
        intent.setClass(this, FileListActivity.class);
        intent.setPackage(getPackageName());
        startActivityForResult(intent, 20001);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 2002:
                // Only the first result is checked, since a single permission was requested; an
                // empty array, as on a cancelled request, counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openFileList();
                } else {
                    ToastUtils.show(getString(R.string.admit_sdcard));
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as backing out of a picker, are ignored and leave
        // taker and the attachments as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 12026:
                    // Replaces any earlier pick; the member comes back under member_arg.
                    taker = data.getParcelableExtra("member_arg");
                    mContact.setText(taker.name);
                    break;
                case 20001:
                    showAttachments(data.<CustomFile>getParcelableArrayListExtra("file"));
                    break;
            }
        }
    }

    /**
     * Shows the list on the first pick and refreshes all rows after handing the new files to the
     * adapter.
     */
    private void showAttachments(ArrayList<CustomFile> customFiles) {
        mAttach.setVisibility(View.VISIBLE);
        attachmentAdapter.addFiles(customFiles);
        attachmentAdapter.notifyDataSetChanged();
    }

    /**
     * Puts the task under the task extra with RESULT_OK and closes the screen; actionDone calls
     * this directly when there are no attachments.
     */
    public void finishWithTask(Task task) {
        Intent intent = new Intent();
        intent.putExtra("task", task);
        setResult(RESULT_OK, intent);
        finish();
    }

    public void showUploadFailed() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showCentered(R.string.attach_upload_fail);
            }
        });
    }

    @Override
    public void runOnMainThread(Runnable runnable) {
        Looper mainLooper = Looper.getMainLooper();
        // Off the main looper, the runnable is posted with runOnUiThread.
        if (Looper.myLooper() != mainLooper)
            runOnUiThread(runnable);
        else
            ToastUtils.showCentered(R.string.attach_upload_fail);
    }

    @Override
    protected void onDestroy() {
        // Uses mTitle's window token, so mTitle must still be set when onDestroy starts.
        inputMethodManager.hideSoftInputFromWindow(mTitle.getWindowToken(), 0);// cancel keyboard
        super.onDestroy();
    }
}
