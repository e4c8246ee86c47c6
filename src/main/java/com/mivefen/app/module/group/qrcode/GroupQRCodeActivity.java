/*
 * Shows a group's QR code card. start passes the chat and a member count as extras, and bindUI
 * reads them back and sets up the toolbar. initData then fills in the avatar, the name and the
 * member line, and asks the presenter for the QR image. The presenter hands the decoded bitmap
 * back through showQRCode, which sizes the image square before showing it. initData uses the chat
 * that bindUI reads, so it must run after bindUI.
 */
package com.mivefen.app.module.group.qrcode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.mivefen.app.R;
import com.mivefen.app.bean.Chat;
import com.mivefen.app.module.base.VActivity;
import com.mivefen.app.navigation.ActivityIntentBuilder;
import com.mivefen.app.util.DisplayUtils;
import com.mivefen.app.widget.AvatarView;

public class GroupQRCodeActivity extends VActivity {

    @BindView(R.id.avatar)
    AvatarView mAvatar;
    @BindView(R.id.name)
    TextView mNameTv;
    @BindView(R.id.city)
    TextView mCity;
    @BindView(R.id.qr_code)
    ImageView qrCodeIV;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.title)
    TextView mTitle;

    private Chat chat;
    /**
     * Side length in pixels of the square QR image, worked out once in bindUI.
     */
    private int mWidth;
    /**
     * Member count shown in the member line under the name.
     */
    private int mSize;

    @Override
    public Object createPresenter() {
        return newPresenter();
    }

    public GroupQRCodePresenter newPresenter() {
        return new GroupQRCodePresenter();
    }

    /**
     * The extra keys written here must match the keys read in bindUI, or the chat comes back null
     * and the count falls back to its default.
     */
    public static void start(Activity activity, Chat chat, int  size) {
        ActivityIntentBuilder.create()
                .activity(activity)
                .putExtraParcelable("chat_key", chat)
                .putExtraInt("member_arg", size)
                .target(GroupQRCodeActivity.class)
                .start();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_group_qrcode;
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        chat = getIntent().getParcelableExtra("chat_key");
        // Falls back to 2 when the caller passed no member count.
        mSize = getIntent().getIntExtra("member_arg", 2);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(this::onBackClick);
        mToolbar.setTitle("");
        mTitle.setText(R.string.group_qr_code_card);
        // Screen width minus 160dp. On a screen 1080 pixels wide where 160dp converts to 480
        // pixels, the QR side is 600 pixels.
        mWidth = this.getResources().getDisplayMetrics().widthPixels - DisplayUtils.dipToPx(160.0F);
    }

    private void onBackClick(View view) {
        finish();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mAvatar.setAvatarUrlWithTimestamp(chat.getType(), chat.avatar, chat.name, chat.updateAt, R.drawable.invite_icon_avatar);
        mNameTv.setText(chat.name);
        mCity.setText(String.format(getString(R.string.n_member), mSize));
        ((GroupQRCodePresenter) getPresenter()).loadQRCode(chat.getChatId());
    }

    /**
     * Called by the presenter on the main thread. The cast requires the image's parent to be a
     * RelativeLayout, and width and height are both set to mWidth so the code stays square.
     */
    public void showQRCode(Bitmap bitmap) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) qrCodeIV.getLayoutParams();
        params.width = mWidth;
        params.height = mWidth;
        qrCodeIV.setLayoutParams(params);
        qrCodeIV.setImageBitmap(bitmap);
    }
}
