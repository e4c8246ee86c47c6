/*
 * Lists a group's members, minus the current user, in a pick mode chosen by the request code in
 * the launch intent. bindUI reads the intent extras, sets the title and confirm button for that
 * mode and installs a MemberListFragment. initData asks the presenter for members only when none
 * were passed in, and they arrive through showMembers. Row clicks and selection changes come back
 * from the fragment and lead to a member search, a confirmed owner change, returning a member to
 * the caller, or a confirmed removal of the checked members. A single dialog field holds whichever
 * confirmation is open.
 */
package com.mivefen.app.module.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.OnClick;

import com.mivefen.app.R;
import com.mivefen.app.bean.Chat;
import com.mivefen.app.bean.Member;
import com.mivefen.app.module.WeakHandler;
import com.mivefen.app.module.base.VActivity;
import com.mivefen.app.module.group.member.MemberAdapter;
import com.mivefen.app.module.group.member.MemberListFragment;
import com.mivefen.app.module.home.contact.ContactCache;
import com.mivefen.app.module.login.AccountManager;
import com.mivefen.app.module.record.member.SearchMemberActivity;
import com.mivefen.app.navigation.ActivityIntentBuilder;
import com.mivefen.app.util.DialogUtils;
import com.mivefen.app.util.ToastUtils;
import com.mivefen.app.widget.loading.LoadingView;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberSelectActivity extends VActivity<GroupMemberSelectPresenter> implements MemberAdapter.SelectionListener {

    @BindView(R.id.confirm)
    TextView mConfirm;
    @BindView(R.id.loading)
    LoadingView mLoadingView;
    @BindView(R.id.title)
    TextView mTitle;
    /**
     * Starts as the list from the intent, which may be null, and is replaced by showMembers.
     */
    private ArrayList<Member> members;
    private int requestCode;
    private String chatId;
    private Chat chat;
    /**
     * Holds the latest uids reported by the fragment and stays null until the first selection
     * change.
     */
    private ArrayList<String> selectedUids;
    private MemberListFragment memberListFragment;
    /**
     * Runs setLoading's view update through a reference that is checked before use.
     */
    private WeakHandler<GroupMemberSelectActivity> weakHandler;

    @Override
    public void bindUI(View view) {
        super.bindUI(view);
        Intent intent = getIntent();
        // With no request extra the mode is 0, which matches none of the mode branches.
        requestCode = intent.getIntExtra("request_arg",0);
        members = intent.getParcelableArrayListExtra("member_arg");
        chat = intent.getParcelableExtra("chat_arg");
        // chatId is taken from the chat extra when present and from the chat_key string otherwise;
        // start only supplies chat_arg.
        if(chat != null) {
            chatId = chat.getChatId();
        }else {
            chatId = intent.getStringExtra("chat_key");
        }

        mConfirm.setBackgroundResource(R.drawable.red_select_selector_bg);
        // 10100: pick a new owner, 10103: pick a member to search by
        if(requestCode == 10100){
            mTitle.setText(R.string.select_owner);
            mConfirm.setVisibility(View.GONE);
        }else if(requestCode == 10103){
            mTitle.setText(R.string.search_by_member);
            mConfirm.setVisibility(View.GONE);
        }

        // 10101 selects several members at once
        memberListFragment = MemberListFragment.newInstance(members, requestCode == 10101 ? 12 : 11);
        memberListFragment.setSelectionListener(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, memberListFragment).commit();
        // Created at the end of bindUI, so setLoading depends on bindUI having run.
        weakHandler = new WeakHandler<>(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_invite_group_layout;
    }

    @Override
    public void initData(Bundle bundle) {
        // A list passed in skips the load; a null list means the members are fetched by chatId.
        if(members == null){
            getPresenter().loadMembers(chatId);
        }
    }

    public void showMembers(List<Member> members) {
        ArrayList<Member> validMembers = new ArrayList<>();
        // Drops the current user and replaces each name with the contact cache's display name. For
        // example, three members including yourself leave two rows.
        for(Member member: members){
            if(member.uid.equals(AccountManager.getUid())){
                continue;
            }
            member.name = ContactCache.getInstance().getDisplayName(member.uid, member.name);
            validMembers.add(member);
        }
        // Click positions index the fragment's shown (possibly filtered) rows, read back through it.
        this.members = validMembers;
        memberListFragment.updateMembers(validMembers);
    }

    @Override
    public GroupMemberSelectPresenter createPresenter() {
        return new GroupMemberSelectPresenter();
    }

    @OnClick(R.id.cancel_pick)
    public void cancel(){
        finish();
    }

    @Override
    protected void onDestroy() {
        if(dialog != null){
            dialog.dismiss();
            dialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void showToast(int resId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showCentered(resId);
            }
        });
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public void onItemClicked(View view, int position) {
        Member member = memberListFragment.getMember(position);
        if(requestCode == 10103){
            SearchMemberActivity.start(this, chat, member);
        }else if(requestCode == 10100){
            // Any open confirmation is closed before the shared dialog field is pointed at a new
            // one.
            if(dialog != null && dialog.isShowing()){
                dialog.dismiss();
            }
            String name = member.name;
            // The first listener only closes the dialog; the second closes it and asks the
            // presenter to make this member the owner of chatId.
            dialog = DialogUtils.showRepeatSendDialog(this, String.format(getString(R.string.confirm_change_group_owner), name), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(dialog != null){
                        dialog.dismiss();
                    }
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(dialog != null){
                        dialog.dismiss();
                    }
                    getPresenter().changeOwner(chatId, member.uid);
                }
            });
        }else if(requestCode == 12026){
            // hand the picked member back to the caller
            Intent intent = new Intent();
            intent.putExtra("member_arg", member);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onSelectionChanged(ArrayList<String> selectedUids) {
        // Only mode 10101 updates the confirm button. Two checked uids activate it and show
        // confirm_num with 2; an empty selection deactivates it and shows action_ok.
        if(requestCode == 10101) {
            mConfirm.setActivated(selectedUids.size() > 0);
            mConfirm.setText(selectedUids.size() > 0 ? String.format(getString(R.string.confirm_num), selectedUids.size()) : getString(R.string.action_ok));
        }
        this.selectedUids = selectedUids;
    }

    @OnClick(R.id.confirm)
    public void confirm(){
        showDeleteConfirm();
    }

    public void finishWithResult() {
        // Returns RESULT_OK with no data and closes the screen.
        setResult(RESULT_OK);
        finish();
    }

    private void showDeleteConfirm(){
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
        dialog = DialogUtils.showRepeatSendDialog(this, this.getString(R.string.confirm_delete), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dialog != null){
                    dialog.dismiss();
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dialog != null){
                    dialog.dismiss();
                }
                // Nothing happens if no selection was ever reported. Otherwise the members whose
                // uid is selected are collected, so selecting a and c from a, b, c gives [a, c],
                // and they are sent together with the uid list.
                if(selectedUids != null){
                    ArrayList<Member> selectMembers = new ArrayList<>();
                    for (Member member: members) {
                        if(selectedUids.contains(member.uid)) {
                            selectMembers.add(member);
                        }
                    }
                    getPresenter().removeMembers(chatId, selectedUids, selectMembers);
                }
            }
        });
    }

    /**
     * A single slot for the open confirmation; showing a new dialog dismisses the old one, and
     * onDestroy dismisses whatever is left.
     */
    private AlertDialog dialog;

    @Override
    public void setLoading(final boolean show) {
        super.setLoading(show);
        // The LoadingView is toggled on the handler's thread and skipped once the activity
        // reference has been cleared.
        weakHandler.post(new Runnable() {
            @Override
            public void run() {
                if (weakHandler.getTarget() != null) {
                    weakHandler.getTarget().mLoadingView.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    /**
     * Packs the chat, the mode and an optional member list as extras; a null list makes the screen
     * load the members itself.
     */
    public static void start(Activity activity, Chat chat, ArrayList<Member> members, int requestCode){
        ActivityIntentBuilder.create()
                .activity(activity)
                .putExtraParcelable("chat_arg", chat)
                .putExtraInt("request_arg", requestCode)
                .putExtraParcelableList("member_arg", members)
                .target(GroupMemberSelectActivity.class)
                .start();
    }
}
