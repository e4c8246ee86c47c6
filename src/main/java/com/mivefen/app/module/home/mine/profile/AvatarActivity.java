/*
 * Shows a user's avatar full-size and lets the user save a copy to shared storage. The URL arrives
 * as an intent extra and is loaded with Glide, using the current account's update time as the
 * cache signature. A tap on the download button requests the storage permission. Once it is
 * granted, a single background thread fetches the image through Glide, copies it into a folder on
 * external storage and registers it with the media scanner. It then posts a toast with the saved
 * path back to the UI thread.
 */
package com.mivefen.app.module.home.mine.profile;

import android.Manifest;
import android.app.Activity;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.mivefen.app.R;
import com.mivefen.app.module.base.VActivity;
import com.mivefen.app.module.login.AccountManager;
import com.mivefen.app.navigation.ActivityIntentBuilder;
import com.mivefen.app.util.GlideHelper;
import com.tbruyelle.rxpermissions3.RxPermissions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AvatarActivity extends VActivity {

    @BindView(R.id.avatar)
    ImageView mAvatarView;
    @BindView(R.id.download)
    ImageView mDownloadView;

    /**
     * Created in bindUI, so it exists before the download button can be tapped.
     */
    RxPermissions rxPermissions;
    /**
     * Read from the "avatarUrl" extra in initData. When it is null or empty, a download request
     * does nothing.
     */
    String avatar;
    /**
     * A single thread runs saves one at a time in tap order. onDestroy shuts it down.
     */
    private ExecutorService executorService = Executors.newSingleThreadExecutor();

    @Override
    public Object createPresenter() {
        return createAvatarPresenter();
    }

    /**
     * The extra key must match the one initData reads, or avatar will be null.
     */
    public static void start(Activity from, String avatarUrl) {
        ActivityIntentBuilder.create().putExtraString("avatarUrl", avatarUrl)
                .activity(from)
                .target(AvatarActivity.class).start();
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        rxPermissions = new RxPermissions(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        avatar = getIntent().getStringExtra("avatarUrl");
        Log.d("AvatarActivity", "initData: " + avatar);
        // The user's update time is used as cache signature so a changed avatar is reloaded
        long updatedAt = AccountManager.getMine() != null ? AccountManager.getMine().updatedAt : 0;
        Glide.with(this)
                .load(GlideHelper.avatarUrl("user", avatar))
                .signature(new ObjectKey(updatedAt))
                .into(mAvatarView);
    }

    @OnClick(R.id.download)
    public void onDownloadClick() {
        Log.d("AvatarActivity", "onDownloadClick: ");
        // The subscriber receives one boolean per request, true only when the permission was
        // granted.
        rxPermissions
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(granted -> AvatarActivity.this.onPermissionResult(granted));
    }

    private void onPermissionResult(Boolean granted) throws Throwable {
        if (granted) {
            Log.d("AvatarActivity", "onDownloadClick: ");
            downloadAvatar();
        } else {
            showToast(R.string.permission_storage_deny_hint);
        }
    }

    private void downloadAvatar() {
        if (TextUtils.isEmpty(avatar)) {
            return;
        }
        // Glide's submit().get() blocks until the file is ready, so the whole save must run off
        // the main thread.
        executorService.submit(() -> {
            downloadToFile();
        });
    }

    private void downloadToFile() {
        try {
            // This uses the same signature as initData, so the downloaded file matches the image
            // currently on screen.
            long updatedAt = AccountManager.getMine() != null ? AccountManager.getMine().updatedAt : 0;
            File file = Glide.with(this)
                    .download(GlideHelper.avatarUrl("user", avatar))
                    .signature(new ObjectKey(updatedAt))
                    .submit()
                    .get();
            // Glide's file is only its cache entry: copy it to <external storage>/mivefen and scan it.
            File saved = new File(new File(Environment.getExternalStorageDirectory(), "mivefen"), "AVATAR_" + UUID.randomUUID() + ".jpg");
            // The random UUID gives every save a new name, so repeated taps create separate files
            // rather than overwriting one.
            saved.getParentFile().mkdirs();
            try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(saved)) {
                byte[] buffer = new byte[8192];
                // Copies in 8 KB chunks until read returns -1 at end of stream. A 20,000-byte file
                // takes three writes: 8192, 8192 and 3616 bytes.
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            }
            MediaScannerConnection.scanFile(this, new String[]{saved.getPath()}, null, null);
            // The success toast needs the UI thread, so the callback is posted through a view
            // instead of being called from the executor thread.
            mDownloadView.post(() -> onFileDownloaded(saved));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
            // shutdownNow interrupts a running save when the activity is destroyed. Restoring the
            // flag keeps that interrupt visible to the executor thread.
            Thread.currentThread().interrupt();
        }
    }

    private void onFileDownloaded(File file) {
        showSaveSuccess(file.getAbsolutePath());
    }

    public void showSaveSuccess(String path) {
        // The string resource holds a format placeholder, and the absolute path of the copy is
        // filled into it.
        showToast(String.format(getString(R.string.image_save_success), path));
    }

    public AvatarActivityPresenter createAvatarPresenter() {
        return new AvatarActivityPresenter();
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy so that a save still in progress is interrupted while the
        // activity is being torn down.
        executorService.shutdownNow();
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_avatar;
    }
}
