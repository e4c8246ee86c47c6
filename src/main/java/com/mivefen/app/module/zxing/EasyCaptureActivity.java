/*
 * Camera QR scanning screen built on a library capture activity, with a second path that decodes a
 * picture chosen from the device. The scan result callback is attached only once camera permission
 * is held. The right-hand label asks for storage permission, then opens the picture list, and only
 * the first returned picture is decoded on a background thread. Decoded text goes to the shared
 * QrcodeManager singleton, and the screen finishes from its parsed or error callback. Because
 * onDestroy clears that singleton's pending requests, the activity must still be alive while the
 * request is in flight.
 */
package com.mivefen.app.module.zxing;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.king.zxing.CaptureActivity;
import com.king.zxing.CameraScan;
import com.mivefen.app.R;
import com.mivefen.app.bean.Picture;
import com.mivefen.app.bean.Qrcode;
import com.mivefen.app.module.pic.PictureListActivity;
import com.mivefen.app.util.StatusBarUtils;
import com.mivefen.app.util.ToastUtils;

import java.util.ArrayList;

/**
 * 二维码 相机扫描
 */
public class EasyCaptureActivity extends CaptureActivity implements View.OnClickListener, CameraScan.OnScanResultCallback, QrcodeManager.QrcodeCallback {

    private ImageView     mBack;
    private TextView      rightLabel;
    /**
     * Made visible both by onScanResultFailure and when a picked picture is about to be decoded.
     */
    private LinearLayout  scanContainer;
    private LinearLayout  topBarContainer;

    @Override
    public int getLayoutId() {
        return R.layout.activity_easy_capture;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets the layout draw under the status bar with dark icons, which is why the top bar gets
        // a top margin below.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        scanContainer = findViewById(R.id.qr_scaning_container);
        topBarContainer = findViewById(R.id.top_bar_container);
        mBack = findViewById(R.id.ivLeft);
        rightLabel = findViewById(R.id.ivRight);

        // Offsets the top bar by the status bar height so it is not covered, since the full-screen
        // flag above extends content under the status bar.
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) topBarContainer.getLayoutParams();
        layoutParams.topMargin = statusBarHeight;

        // Starts scanning at once if camera permission is already held; otherwise startScan waits
        // for the 999 permission result.
        checkCameraPermission();

        mBack.setOnClickListener(this);
        rightLabel.setOnClickListener(this);
    }

    private void checkCameraPermission() {
        boolean hasPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        if (!hasPermission) {
            // Request code 999 is matched in onRequestPermissionsResult to resume scanning after
            // the user answers.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 999);
        } else {
            startScan();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 999 is the camera request from checkCameraPermission and 998 the storage request
        // from checkStoragePermission. A denied camera request leaves the scan callback unattached
        // with no message, while a denied storage request shows a toast.
        switch (requestCode) {
            case 999:
                // Both the length check and the grant check are needed, because Android can
                // deliver an empty result array when the request is interrupted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startScan();
                }
                break;
            case 998:
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    launchPictureList();
                } else {
                    ToastUtils.show(getString(R.string.admit_sdcard));
                }
                break;
        }
    }

    private void startScan() {
        // Registers this activity as the scan result receiver and turns on the beep.
        getCameraScan().setOnScanResultCallback((CameraScan.OnScanResultCallback) this).setPlayBeep(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivLeft:
                // The left arrow behaves like the system back button.
                onBackPressed();
                break;
            case R.id.ivRight:
                checkStoragePermission();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10001 is the request code passed by launchPictureList, and the picked pictures come back
        // under the "picture" extra.
        if (resultCode == RESULT_OK && requestCode == 10001) {
            decodeSelectedPictures(data.getParcelableArrayListExtra("picture"));
        }
    }

    /**
     * Uses only the first picture in the list. A null list shows a centered toast and closes the
     * screen, and an empty path shows the toast but keeps the screen open.
     */
    private void decodeSelectedPictures(ArrayList<Picture> pictures) {
        // Reuses the scan failure handler just to make the scanning container visible before
        // decoding starts.
        onScanResultFailure();
        if (pictures != null) {
            scanContainer.setVisibility(View.VISIBLE);
            final String path = pictures.get(0).path;
            Log.d("Alex", "path:" + path);
            if (TextUtils.isEmpty(path)) {
                ToastUtils.showCentered(R.string.no_qrcode);
                return;
            }
            // Decoding an image file is kept off the UI thread; the toast, finish and network
            // request are then posted back to the main thread.
            runInBackground(new Runnable() {
                @Override
                public void run() {
                    final String result = ImageCodeDecoder.decode(path);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("Alex", "result:" + result);
                            // No text was found in the image, so the screen closes instead of
                            // returning to camera scanning.
                            if (TextUtils.isEmpty(result)) {
                                ToastUtils.show(getString(R.string.no_qrcode));
                                finish();
                            } else {
                                // Finished in the callbacks: onDestroy detaches, which would drop the request.
                                QrcodeManager.getInstance().resolve(EasyCaptureActivity.this, result, EasyCaptureActivity.this);
                            }
                        }
                    });
                }
            });
        } else {
            ToastUtils.showCentered(R.string.no_qrcode);
            finish();
        }
    }

    /**
     * Each call starts a new plain thread; nothing cancels it if the activity is destroyed first.
     */
    private void runInBackground(Runnable runnable) {
        new Thread(runnable).start();
    }

    private void checkStoragePermission() {
        boolean hasPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (!hasPermission) {
            // Request code 998 routes the answer to launchPictureList or to the denial toast.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 998);
        } else {
            launchPictureList();
        }
    }

    private void launchPictureList() {
        // The request code 10001 must stay equal to the one checked in onActivityResult, or picked
        // pictures are ignored.
        PictureListActivity.start(this, "qrcode",
                1,
                false, false,
                10001);
    }

    @Override
    public void onScanResultFailure() {
        scanContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // detach clears every pending request in the singleton, so any QR resolution still in
        // flight is dropped and its callbacks never run.
        QrcodeManager.getInstance().detach();
    }

    /**
     * QrcodeManager calls this before opening the target screen, so that screen is launched from
     * this already finishing activity.
     */
    @Override
    public void onQrcodeParsed(Qrcode qrcode) {
        Log.i("EasyCaptureActivity", "qrcode is : " + qrcode);
        finish();
    }

    /**
     * Called from the manager's map step when the server reports failure; the manager then shows
     * its own toast with the same message.
     */
    @Override
    public void onQrcodeError(String errorCode, String errorMsg) {
        ToastUtils.show("errorcode=" + errorCode + ", errmsg=" + errorMsg);
        Log.i("EasyCaptureActivity", "errorcode=" + errorCode + ", errmsg=" + errorMsg);
        finish();
    }
}
