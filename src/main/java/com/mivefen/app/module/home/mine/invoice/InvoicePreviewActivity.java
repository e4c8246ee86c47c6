/*
 * Shows an invoice image fetched with the user's bearer token and downloads the invoice file once
 * storage permissions are held. Both URLs arrive as intent extras written by start. initData loads
 * the preview into mPreviewImg through Glide. The download button goes through
 * checkPermissionAndDownload, which either requests permissions or hands the stored download URL
 * to the presenter. onRequestPermissionsResult loops back into that same check, and
 * showSaveSuccess reports the saved path.
 */
package com.mivefen.app.module.home.mine.invoice;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.mivefen.app.R;
import com.mivefen.app.module.base.VActivity;
import com.mivefen.app.module.login.AccountManager;
import com.mivefen.app.navigation.ActivityIntentBuilder;
import com.mivefen.app.util.GlideHelper;
import com.mivefen.app.util.ToastUtils;

public class InvoicePreviewActivity extends VActivity {

    //bind ui
    @BindView(R.id.preview_img)
    ImageView mPreviewImg;

    /**
     * Read from the intent in initData and used only when a download starts; null if the extra was
     * not supplied.
     */
    private String invoiceDownloadUrl;

    @Override
    public int getLayoutId() {
        return R.layout.activity_invoice_preview;
    }

    @Override
    public Object createPresenter() {
        return createPreviewPresenter();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        String invoicePreview = getIntent().getStringExtra(KEY_INVOICE_PREVIEW);
        invoiceDownloadUrl = getIntent().getStringExtra(KEY_INVOICE_DOWNLOAD);
        // GlideUrl with LazyHeaders adds an Authorization header of the form Bearer plus token to
        // the image request. The token is read from AccountManager at this moment.
        GlideUrl glideUrl = new GlideUrl(
                invoicePreview,
                new LazyHeaders.Builder()
                        .addHeader("Authorization", "Bearer " + AccountManager.getToken())
                        .build()
        );
        // Glide.with(this) ties the request to this activity's lifecycle, so the load is cancelled
        // if the activity is destroyed.
        Glide.with(this)
                .load(glideUrl)
                .apply(GlideHelper.skipMemoryOptions())
                .into(mPreviewImg);
    }

    public InvoicePreviewPresenter createPreviewPresenter() {
        return new InvoicePreviewPresenter();
    }

    @OnClick(R.id.download)
    public void onDownloadClick() {
        checkPermissionAndDownload();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes are left to the superclass call above.
        if (requestCode == DOWNLOAD_PERMISSION_ID) {
            // Only grantResults[0] is checked, which is the first permission requested,
            // WRITE_EXTERNAL_STORAGE. An empty array, as when the request is interrupted, counts
            // as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The retry goes through the full check again, so if READ_EXTERNAL_STORAGE is
                // still missing, permissions are requested again instead of downloading.
                checkPermissionAndDownload();
            } else {
                ToastUtils.show(getString(R.string.admit_sdcard));
            }
        }
    }

    private void checkPermissionAndDownload() {
        // True when either permission is missing; a download starts only when both are granted.
        boolean notGrantRead = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
        if (notGrantRead) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, DOWNLOAD_PERMISSION_ID);
        } else {
            ((InvoicePreviewPresenter) getPresenter()).downloadInvoice(invoiceDownloadUrl);
        }
    }

    public void showSaveSuccess(String path) {
        // The path is substituted into the invoice_save_success format string with String.format.
        ToastUtils.show(String.format(getString(R.string.invoice_save_success), path));
    }

    //static method of this activity
    private static final String KEY_INVOICE_PREVIEW = "invoicePreview";
    private static final String KEY_INVOICE_DOWNLOAD = "invoiceDownload";
    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult to recognise this
     * screen's request.
     */
    public static final int DOWNLOAD_PERMISSION_ID = 1004;

    /**
     * preview is the image URL shown by initData; download is the file URL later handed to the
     * presenter. Both are stored under the private keys read back in initData.
     */
    public static void start(Activity activity, String preview, String download) {
        ActivityIntentBuilder.create().activity(activity).target(InvoicePreviewActivity.class)
                .putExtraString(KEY_INVOICE_PREVIEW, preview)
                .putExtraString(KEY_INVOICE_DOWNLOAD, download)
                .start();
    }
}
