/*
 * Shows the signed-in user's QR card and lets the user save or share it. initData fills the avatar
 * and name from the cached account and the city from the "city" preference written by the profile
 * load. It then asks the presenter for the QR image, which comes back through showQrCode. Save and
 * share both request storage write permission first. When permission is granted, the presenter
 * writes the image to a file and calls back showSaveSuccess or shareImage with its path; when it
 * is denied, a hint toast appears.
 */
package com.mivefen.app.module.home.mine.qrcode;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;

import butterknife.BindView;

import com.mivefen.app.R;
import com.mivefen.app.bean.Mine;
import com.mivefen.app.module.base.VActivity;
import com.mivefen.app.module.login.AccountManager;
import com.mivefen.app.navigation.ActivityIntentBuilder;
import com.mivefen.app.util.SharedPrefsUtils;
import com.mivefen.app.widget.AvatarView;
import com.tbruyelle.rxpermissions3.RxPermissions;

import java.io.File;

public class QRCodeActivity extends VActivity implements View.OnClickListener {

    @BindView(R.id.avatar)
    AvatarView mAvatar;
    @BindView(R.id.name)
    TextView mNameTv;
    @BindView(R.id.city)
    TextView mCity;
    @BindView(R.id.qr_code)
    ImageView qrCodeIV;
    @BindView(R.id.save)
    TextView mSaveBtn;
    @BindView(R.id.share)
    TextView mShareBtn;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.title)
    TextView mTitle;
    /**
     * Created in bindUI; onClick uses it, so the buttons rely on bindUI having run.
     */
    RxPermissions permissions;

    @Override
    public Object createPresenter() {
        // Returns a QRCodePresenter, which the casts to QRCodePresenter in this class depend on.
        return newPresenter();
    }

    public static void start(Activity activity) {
        ActivityIntentBuilder.create().activity(activity).target(QRCodeActivity.class).start();
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        setSupportActionBar(mToolbar);
        permissions = new RxPermissions(this);
        mToolbar.setNavigationOnClickListener(this::onNavigationClick);
        // The toolbar's own title is cleared so that only the mTitle view shows the card title.
        mToolbar.setTitle("");
        mTitle.setText(R.string.qr_code_card);
        mSaveBtn.setOnClickListener(this);
        mShareBtn.setOnClickListener(this);
    }

    private void onNavigationClick(View view) {
        finish();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Mine mine = AccountManager.getMine();
        mAvatar.setAvatarUrl("user", mine.avatar, mine.name, R.drawable.invite_icon_avatar);
        mNameTv.setText(mine.name);
        // Shows an empty string if no profile load has stored a city yet.
        mCity.setText(SharedPrefsUtils.getString("city", ""));
        ((QRCodePresenter) getPresenter()).loadQrCode();
    }

    public void showQrCode(Bitmap qrBitmap) {
        qrCodeIV.setImageBitmap(qrBitmap);
    }

    public QRCodePresenter newPresenter() {
        return new QRCodePresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_qrcode;
    }

    @Override
    public void onClick(View v) {
        // Both buttons request the same permission; only the follow-up action differs.
        switch (v.getId()) {
            case R.id.save:
                permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(this::onSavePermissionResult);
                break;
            case R.id.share:
                permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(this::onSharePermissionResult);
                break;
        }
    }

    private void onSavePermissionResult(Boolean granted) throws Throwable {
        if (granted) {
            ((QRCodePresenter) getPresenter()).saveQrCode();
        } else {
            showToast(R.string.permission_storage_deny_hint);
        }
    }

    private void onSharePermissionResult(Boolean granted) throws Throwable {
        if (granted) {
            ((QRCodePresenter) getPresenter()).shareQrCode();
        } else {
            showToast(R.string.permission_storage_deny_hint);
        }
    }

    public void showSaveSuccess(String path) {
        // image_save_success is a format string, and the saved file path fills its placeholder.
        String content = String.format(getString(R.string.image_save_success), path);
        showToast(content);
    }

    public void shareImage(String path) {
        // The authority must match the FileProvider declared for the app, or getUriForFile throws
        // IllegalArgumentException. The content URI lets the receiving app read the file without a
        // raw file path.
        Uri uri = FileProvider.getUriForFile(this, "com.mivefen.app.provider", new File(path));
        ShareCompat.IntentBuilder builder = ShareCompat.IntentBuilder.from(this)
                .setType("image/*")
                .setStream(uri);
        startActivity(builder.getIntent());
    }
}
