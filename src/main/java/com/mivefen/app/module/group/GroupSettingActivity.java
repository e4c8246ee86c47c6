/*
 * Shows and edits one chat's settings. initData reads the chat id from the launching intent and
 * asks the presenter to load the chat. setupSettings then stores the chat, the setting rows and
 * the counts that the click handlers and updateItem rely on. SettingView click callbacks are
 * dispatched by action code to other screens, to dialogs or to presenter calls. Results from the
 * picker and invite screens, and state changes for this chat, trigger a fresh load. A single
 * dialog field is shared by all dialogs, and the EventBus registration in bindUI is paired with
 * unregistering in onDestroy.
 */
package com.mivefen.app.module.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.mivefen.app.R;
import com.mivefen.app.bean.Chat;
import com.mivefen.app.bean.Member;
import com.mivefen.app.bean.Result;
import com.mivefen.app.event.ConversationStateChange;
import com.mivefen.app.event.ContactCacheUpdated;
import com.mivefen.app.event.ResultCode;
import com.mivefen.app.module.base.VActivity;
import com.mivefen.app.module.group.qrcode.GroupQRCodeActivity;
import com.mivefen.app.module.home.contact.ContactInfoActivity;
import com.mivefen.app.module.invite.InviteGroupActivity;
import com.mivefen.app.module.login.AccountManager;
import com.mivefen.app.module.record.RecordSearchActivity;
import com.mivefen.app.module.record.file.ChatFileManagerActivity;
import com.mivefen.app.module.record.pay.PayManagerActivity;
import com.mivefen.app.module.record.task.TaskManagerActivity;
import com.mivefen.app.navigation.ActivityIntentBuilder;
import com.mivefen.app.util.DialogUtils;
import com.mivefen.app.util.NetworkUtils;
import com.mivefen.app.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupSettingActivity extends VActivity implements SettingView.SettingClickListener {

    /**
     * One shared slot for every dialog this screen opens. Each show method dismisses the current
     * dialog before replacing it, and onDestroy dismisses whatever is left.
     */
    private androidx.appcompat.app.AlertDialog dialog;

    @BindView(R.id.setting_view)
    SettingView mSettingView;

    private GroupSpaceDecoration spacingDecoration;

    /**
     * Stays null until setupSettings runs. onChatChange and onActivityResult dereference it
     * without a check, so they assume a load has already completed.
     */
    private Chat chat;

    private List<GroupItem> settingItems;

    /**
     * Zero when the chat has no member list.
     */
    private int memberCount;

    private int extraCount;

    @Override
    public Object createPresenter() {
        return createGroupPresenter();
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        EventBus.getDefault().register(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The key matches the one written by start(). If the extra is absent, null is passed to
        // loadGroupInfo.
        String chatId = getIntent().getStringExtra("chat_id");
        ((GroupSettingPresenter) getPresenter()).loadGroupInfo(chatId);
    }

    public GroupSettingPresenter createGroupPresenter() {
        return new GroupSettingPresenter();
    }

    @OnClick(R.id.cancel_pick)
    public void cancel() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops MAIN-thread events from reaching a destroyed
        // screen. Dismissing the dialog here keeps its window from outliving the activity.
        EventBus.getDefault().unregister(this);
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void showToast(final int messageRes) {
        // Posting through runOnUiThread lets callers on any thread use this overload. On the UI
        // thread the Runnable runs at once, so the nested call from showError shows the toast
        // immediately.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showCentered(messageRes);
            }
        });
    }

    @Override
    public void showToast(String message) {
        // Unlike the resource overload, this one does not switch threads, so the caller must
        // already be on the UI thread.
        ToastUtils.show(message);
    }

    /**
     * extras must be non-null, but chat.members may be null, in which case memberCount is 0.
     * Calling this again after a reload replaces all stored state.
     */
    public void setupSettings(List<GroupItem> items, Chat chat, ArrayList<ExtraItem> extras) {
        this.chat = chat;
        Log.d("group", "mChat=" + this.chat);
        this.settingItems = items;
        this.memberCount = chat.members == null ? 0 : chat.members.size();
        this.extraCount = extras.size();

        // Removing the previous decoration keeps repeated loads from stacking spacing decorations.
        if (spacingDecoration != null) {
            mSettingView.removeItemDecoration(spacingDecoration);
        }

        // The decoration receives the number of member and extra tiles, so 5 members and 2 extras
        // give 7.
        spacingDecoration = new GroupSpaceDecoration(memberCount + extraCount);
        mSettingView.addItemDecoration(spacingDecoration);
        mSettingView.setData(this, items, chat, extras);
        mSettingView.setSettingClickListener(this);
    }

    @Override
    public boolean onItemClick(GroupItem item, int position) {
        // Action codes are: 0 rename, 1 QR code, 2 member picker with request 10100, 3 record
        // search, 4 pin toggle, 5 to 7 the file, pay and task screens, and 8 leave or disband.
        // Every branch returns false.
        switch (item.action) {
            case 0:
                showModifyNameDialog(position);
                break;

            case 1:
                // Non-group chats are shown as a two-person chat
                GroupQRCodeActivity.start(this, chat, chat.type.equals(Chat.GROUP) ? memberCount : 2);
                break;

            case 2:
                Intent intent = new Intent();
                intent.setPackage(getPackageName());
                intent.putExtra("request_arg", 10100);
                // The current user is filtered out of the list, and chat.members must be non-null
                // here.
                List<Member> members = chat.members;
                ArrayList<Member> list = new ArrayList<>();
                for (Member m : members) {
                    if (!m.uid.equals((AccountManager.getUid()))) {
                        list.add(m);
                    }
                }
                intent.putParcelableArrayListExtra("member_arg", list);
                intent.putExtra("chat_key", chat.chatId);
                intent.setClass(this, GroupMemberSelectActivity.class);
                // The 10100 result is handled in onActivityResult, which reloads the chat.
                startActivityForResult(intent, 10100);
                break;

            case 3:
                RecordSearchActivity.start(this, chat, new ArrayList<Member>(chat.members));
                break;

            case 4:
                // The row's checked flag is passed as it is, together with the position, so the
                // presenter can later name the row that updateItem refreshes.
                boolean isTop = item.checked;
                ((GroupSettingPresenter) getPresenter()).markTop(chat, isTop, position);
                break;

            case 5:
                ChatFileManagerActivity.start(this, chat.getChatId());
                break;
            case 6:
                PayManagerActivity.startWithChatKey(this, chat.getChatId());
                break;
            case 7:
                TaskManagerActivity.startWithChatKey(this, chat.getChatId());
                break;
            case 8:
                Log.d("group", "item" + item.label);
                String mCurrentAccountId = AccountManager.getUid();
                // The owner disbands the group, other members leave it
                if (mCurrentAccountId.equals(chat.owner)) {
                    showCancelGroupDialog();
                    break;
                }
                showExitGroupDialog();
                break;
            default:
                break;

        }
        return false;
    }

    /**
     * Closes whichever dialog is in the shared slot at click time, not necessarily the one it was
     * attached to.
     */
    private View.OnClickListener dismissListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    };

    @Override
    public boolean onActionClick(String action) {
        // Only the "know" action is handled: it replaces any current dialog with a tip naming the
        // member and owner rules. Other actions do nothing.
        if (action.equals("know")) {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            dialog = DialogUtils.showTipDialog(this, getString(R.string.exit_group_member_tips),
                    getString(R.string.exit_group_owner_tips), dismissListener);
        }

        return false;
    }

    @Override
    public boolean onMemberClick(Member member) {
        Intent intent = new Intent();
        intent.setClass(this, ContactInfoActivity.class);
        intent.putExtra("uid", member.uid);
        startActivity(intent);
        return false;
    }

    @Override
    public boolean onExtraClick(ExtraItem item) {
        // The "add" extra opens the invite screen with the ids of all members, including the
        // current user. Any other extra type opens the member picker with request 10101, with the
        // current user excluded.
        if (item.type.equals("add")) {
            final ArrayList<String> memberIds = new ArrayList<>();
            for (Member m : chat.members) {
                memberIds.add(m.uid);
            }
            Intent intent = new Intent();
            intent.setPackage(getPackageName());
            intent.putExtra("request_arg", 12022);
            intent.putStringArrayListExtra("member_arg", memberIds);
            // This passes the whole Chat object under chat_key, whereas the member picker receives
            // only the chat id string.
            intent.putExtra("chat_key", chat);
            intent.setClass(this, InviteGroupActivity.class);
            startActivityForResult(intent, 12022);
            return false;
        }
        Intent intent = new Intent();
        intent.setPackage(getPackageName());
        intent.putExtra("request_arg", 10101);
        List<Member> ms = chat.members;
        ArrayList<Member> list = new ArrayList<>();
        for (Member m : ms) {
            if (!m.uid.equals((AccountManager.getUid()))) {
                list.add(m);
            }
        }
        intent.putParcelableArrayListExtra("member_arg", list);
        intent.putExtra("chat_key", chat.chatId);
        intent.setClass(this, GroupMemberSelectActivity.class);
        startActivityForResult(intent, 10101);
        return false;

    }

    private void showCancelGroupDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        // The confirm button dismisses the dialog and then asks the presenter to disband the chat.
        // The cancel button only dismisses.
        dialog = DialogUtils.showRepeatSendDialog(this, getString(R.string.confirm_cancel_group),
                dismissListener, v -> {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    ((GroupSettingPresenter) getPresenter()).disbandGroup(chat);
                });
    }

    private void showExitGroupDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        // This is the same dialog as for disbanding, but confirming calls quitGroup, so the
        // current user leaves instead.
        dialog = DialogUtils.showRepeatSendDialog(this, getString(R.string.confirm_exit_group),
                dismissListener, v -> {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    ((GroupSettingPresenter) getPresenter()).quitGroup(chat);
                });
    }

    private void showModifyNameDialog(final int position) {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        // The edit field is prefilled with the current name. On confirm, the new name and the row
        // position go to the presenter, which reports back through updateItem.
        dialog = DialogUtils.showEditDialog(this, getString(R.string.modify_group_name),
                chat.name, dismissListener, new DialogUtils.InputConfirmListener() {
                    @Override
                    public void onConfirm(String newName) {
                        ((GroupSettingPresenter) getPresenter()).updateGroupName(chat, newName, position);
                    }
                });
    }

    private void showTipDialog(String message) {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        dialog = DialogUtils.showConfirmDialog(this, message, dismissListener);
    }

    /**
     * Finds the first row with the given action and copies the new value from chat. For action 0
     * that is the name; for action 4 the row is checked only when chat.top is 1. For example,
     * action 4 with top 1 sets checked to true.
     */
    public void updateItem(Chat chat, int action, int position) {
        for (int count = settingItems.size(), i = 0; i < count; ++i) {
            GroupItem item = settingItems.get(i);
            if (item.action != action) {
                continue;
            }
            if (action == 0) {
                item.value = chat.name;
            } else if (action == 4) {
                item.checked = chat.top == 1;
            }
            // The row refreshed is the position passed in by the caller, not the loop index i.
            mSettingView.refreshItem(position);
            break;
        }
    }

    public void finishWithResult() {
        // ResultCode(0) is posted so subscribers elsewhere learn of the change before this screen
        // closes.
        EventBus.getDefault().post(new ResultCode(0));
        finish();
    }

    public void showError(final Result result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When there are no error details, the message depends on connectivity: a request
                // error if the network is available, otherwise a connection error.
                if (result == null || result.error == null) {
                    showToast(NetworkUtils.isNetworkAvailable() ? R.string.request_error : R.string.connect_error);
                } else {
                    // Unfinished task or payment errors appear in a dialog that must be dismissed,
                    // rather than in a short toast.
                    if ("TASK_UNFINISHED".equals(result.error.code)
                            || "PAY_UNFINISHED".equals(result.error.code)) {
                        showTipDialog(result.error.message);
                    } else {
                        showToast(result.error.message);
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled or failed results are ignored. All three request codes below reload the chat,
        // because membership may have changed.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case 10100:
            case 10101:
            case 12022:
                ((GroupSettingPresenter) getPresenter()).loadGroupInfo(chat.getChatId());
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactChange(ContactCacheUpdated event) {
        // This only redraws the rows from the existing data, and only after members have been
        // loaded.
        if (chat != null && chat.members != null) {
            mSettingView.getAdapter().notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatChange(ConversationStateChange event) {
        Log.d("chat", "--setting--" + event);
        // READ status changes are ignored. Any other change for this chat triggers a reload.
        if ("READ".equals(event.status)) {
            return;
        }
        if (chat.getChatId().equals(event.chatId)) {
            ((GroupSettingPresenter) getPresenter()).loadGroupInfo(chat.getChatId());
        }
    }

    /**
     * Puts the chat id under the key that initData reads.
     */
    public static void start(Activity activity, String chatId) {
        ActivityIntentBuilder.create().activity(activity)
                .target(GroupSettingActivity.class)
                .putExtraString("chat_id", chatId)
                .start();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_group_setting_layout;
    }
}
