/*
 * Screen for picking contacts to add to a group chat. It hosts the shared ContactListFragment,
 * preselects the existing members from the intent plus the current user, and updates the confirm
 * button as the selection changes. On confirm it turns the selected ids into Member objects and
 * hands them to InviteGroupPresenter. The request code from the intent decides whether a new group
 * is built or members are added to the chat passed in. The presenter ends the screen through
 * openChat or finishWithResult.
 */
package com.mivefen.app.module.invite;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mivefen.app.R;
import com.mivefen.app.bean.Chat;
import com.mivefen.app.bean.ContactUser;
import com.mivefen.app.bean.Member;
import com.mivefen.app.module.login.AccountManager;
import com.mivefen.app.navigation.ActivityIntentBuilder;
import com.mivefen.app.util.ToastUtils;
import com.mivefen.app.module.base.VActivity;
import com.mivefen.app.module.home.chat.ChatDetailActivity;
import com.mivefen.app.module.select.ContactListFragment;
import com.mivefen.app.module.select.ContactSelectAdapter;

import java.util.ArrayList;
import java.util.List;

public class InviteGroupActivity extends VActivity<InviteGroupPresenter> implements ContactSelectAdapter.OnSelectionChangedListener {

    private ContactListFragment contactFragment;
    private ArrayList<String> selectedIds;
    /**
     * Also the default when the intent has no "request_arg"; confirm() compares against this same
     * value to choose the new-group path.
     */
    private int requestCode = 12021;

    @BindView(R.id.confirm)
    TextView mConfirm;

    private Chat chat;

    @Override
    public InviteGroupPresenter createPresenter() {
        return new InviteGroupPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_invite_group_layout;
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        requestCode = getIntent().getIntExtra("request_arg", 12021);
        chat = getIntent().getParcelableExtra("chat_key");
        // The fragment is a shared static instance, so its selection and listener are reset here
        // each time the screen opens.
        contactFragment = ContactListFragment.instance;
        ArrayList<String> members = getIntent().getStringArrayListExtra("member_arg");
        if (members == null) {
            members = new ArrayList<>();
        }
        // The current user is added to the preselected ids together with the existing chat
        // members.
        members.add(AccountManager.getUid());
        contactFragment.setSelectedUids(members);
        contactFragment.setSelectionListener(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, contactFragment).commit();
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @OnClick(R.id.cancel_pick)
    public void cancel() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void showToast(final int res) {
        // Posted to the UI thread so that the presenter may call these from a background thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showCentered(res);
            }
        });
    }

    @Override
    public void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(msg);
            }
        });
    }

    public void openChat(Chat chat) {
        ChatDetailActivity.start(this, chat);
        finish();
    }

    public void finishWithResult() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onSelectionChanged(ArrayList<String> selectedIds) {
        this.selectedIds = selectedIds;
        // The button is activated only with a selection; for example 3 selected ids show
        // confirm_num formatted with 3, and 0 falls back to the plain OK text.
        mConfirm.setActivated(selectedIds.size() > 0);
        mConfirm.setText(selectedIds.size() > 0 ? String.format(getString(R.string.confirm_num), selectedIds.size()) : getString(R.string.action_ok));
    }

    @OnClick(R.id.confirm)
    public void confirm() {
        // selectedIds stays null until the first selection change, so a tap before any selection
        // does nothing.
        if (selectedIds != null) {
            List<ContactUser> users = contactFragment.getContactList();
            ArrayList<Member> contacts = new ArrayList<>();
            for (ContactUser user : users) {
                // Only contacts present in the fragment's current list are turned into Members,
                // while the full id list goes to the presenter.
                if (selectedIds.contains(user.getUid())) {
                    contacts.add(new Member(user));
                }
            }
            // With the default code no chat is passed, so the presenter works with the selection
            // alone; any other code invites into the chat from the intent.
            if (requestCode == 12021) {
                getPresenter().inviteMembers(null, selectedIds, contacts);
            } else {
                getPresenter().inviteMembersToChat(chat, selectedIds, contacts);
            }
        }
    }

    public static void start(Activity contextHolder) {
        ActivityIntentBuilder.create()
                .activity(contextHolder)
                .target(InviteGroupActivity.class)
                .start();
    }

}
