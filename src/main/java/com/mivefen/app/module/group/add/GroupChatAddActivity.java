/*
 * Shows a group described by a QrcodeDetail extra and lets the user join it. initData reads the
 * extra and either closes with a toast or fills in the avatar, name and member count. The add
 * button copies the detail into a Chat for GroupChatAddPresenter. The presenter calls
 * openChatDetail once the join and the chat fetch succeed, and that call replaces this screen with
 * the chat screen.
 */
package com.mivefen.app.module.group.add;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mivefen.app.R;
import com.mivefen.app.bean.Chat;
import com.mivefen.app.bean.QrcodeDetail;
import com.mivefen.app.module.base.VActivity;
import com.mivefen.app.module.home.chat.ChatDetailActivity;
import com.mivefen.app.navigation.ActivityIntentBuilder;
import com.mivefen.app.widget.AvatarView;

public class GroupChatAddActivity extends VActivity<GroupChatAddPresenter> {
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.avatar)
    AvatarView mAvatarView;
    @BindView(R.id.name)
    TextView mNameView;
    @BindView(R.id.content)
    TextView mMembersCountView;
    @BindView(R.id.add_group)
    TextView mAddButton;
    private QrcodeDetail qrDetail;

    @Override
    public GroupChatAddPresenter createPresenter() {
        return new GroupChatAddPresenter();
    }

    /**
     * The extra key must match the one read in initData.
     */
    public static void start(Activity activity, QrcodeDetail chat) {
        ActivityIntentBuilder.create()
            .putExtraParcelable("qrresult", chat)
            .activity(activity)
            .target(GroupChatAddActivity.class)
            .start();
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        mTitle.setText(R.string.add_to_chat_group);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        qrDetail = getIntent().getParcelableExtra("qrresult");
        // Without the extra there is nothing to show or join, so the screen closes before
        // showGroupInfo could dereference qrDetail.
        if (qrDetail == null) {
            showToast(R.string.not_found_chat_group);
            finish();
            return;
        }
        showGroupInfo();
    }

    @OnClick(R.id.add_group)
    public void onAddButtonClick() {
        // Copies only id, name, avatar and type; the presenter sends chatId to the join request.
        Chat chat = new Chat();
        chat.chatId = qrDetail.id;
        chat.name = qrDetail.name;
        chat.avatar = qrDetail.avatar;
        chat.type = qrDetail.type;
        getPresenter().addToChatGroup(chat);
    }

    public void showGroupInfo() {
        mAvatarView.setAvatarUrl("group", qrDetail.avatar, qrDetail.name, R.drawable.invite_icon_avatar);
        mNameView.setText(qrDetail.name);
        // Appends 人 to the count, so 12 becomes "12人".
        String memberCountText = String.format("%s人", Integer.valueOf(qrDetail.memberCount));
        mMembersCountView.setText(memberCountText);
    }

    /**
     * Called by the presenter after a successful join; finish closes this screen after starting
     * the chat detail.
     */
    public void openChatDetail(Chat chat) {
        ChatDetailActivity.start(this, chat);
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_group_chat_add;
    }
}
