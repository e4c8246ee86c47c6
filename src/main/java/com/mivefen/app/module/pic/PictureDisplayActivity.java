/*
 * Shows a pager of Message images passed in by start and lets the user save the current one.
 * bindUI registers for EventBus and creates the adapter and handler, and initData then fills the
 * adapter from the intent extras and opens the requested page. Saving stores the message in
 * pendingMessage, asks for storage permissions when needed, and hands the link to
 * DownloadManager.saveImage. Posted StateEvents then drive a transient tips label with progress or
 * status text and, when state 11 arrives, copy the local path into the matching message.
 */
package com.mivefen.app.module.pic;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.mivefen.app.R;
import com.mivefen.app.bean.Download;
import com.mivefen.app.bean.Message;
import com.mivefen.app.event.StateEvent;
import com.mivefen.app.module.WeakHandler;
import com.mivefen.app.module.base.VActivity;
import com.mivefen.app.module.download.DownloadManager;
import com.mivefen.app.navigation.ActivityIntentBuilder;
import com.mivefen.app.util.ToastUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PictureDisplayActivity extends VActivity implements PicturePagerAdapter.OnItemClickListener {
    private ArrayList<Message> messages = new ArrayList<>();
    private PicturePagerAdapter adapter;
    private Message pendingMessage;
    private WeakHandler<PictureDisplayActivity> handler;

    @BindView(R.id.pager)
    ViewPager mViewPager;
    @BindView(R.id.download_tips)
    TextView mDownloadTips;
    private AlertDialog dialog;

    @Override
    public void bindUI(View view) {
        super.bindUI(view);
        EventBus.getDefault().register(this);
        adapter = new PicturePagerAdapter(this);
        // The ViewPager keeps three pages on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(adapter);
        // This handler is used for the delayed hiding of tips, and its pending posts are removed
        // in onDestroy.
        handler = new WeakHandler<>(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The list extra must be present, because addAll of a null list throws.
        messages.addAll(getIntent().getParcelableArrayListExtra("key_image_urls"));
        adapter.addMessages(messages);
        adapter.setClickListener(this);
        adapter.notifyDataSetChanged();
        mViewPager.setCurrentItem(getIntent().getIntExtra("key_current_index", 0));
    }

    @OnClick(R.id.download)
    public void download() {
        int currentIndex = mViewPager.getCurrentItem();
        Message message = messages.get(currentIndex);
        // A message without a link cannot be saved, so only a toast is shown and pendingMessage
        // keeps its previous value.
        if (TextUtils.isEmpty(message.link)) {
            ToastUtils.showCentered(R.string.save_failed);
        } else {
            // The message is kept here so the download can resume after the permission dialog
            // returns.
            pendingMessage = message;
            checkPermissionsAndDownload();
        }
    }

    @Override
    public void onItemClick(int position) {
        finish();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

    private void startDownload(String url, String name, Message message) {
        DownloadManager.getInstance().saveImage(url, name, message);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadEventChange(StateEvent event) {
        // States 13 and 14 show the event's text for 2000 ms. The hide runs only if the handler
        // and its target are still non-null.
        if (event.state == 13 || event.state == 14) {
            mDownloadTips.setVisibility(View.VISIBLE);
            mDownloadTips.setText(event.info);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (handler != null && handler.getTarget() != null) {
                        handler.getTarget().mDownloadTips.setVisibility(View.GONE);
                    }
                }
            }, 2000);
        } else if (event.state == 12) {
            Download download = event.download;
            // Progress is shown only when the length is positive, which also avoids dividing by
            // zero; for example, 512000 of 2048000 bytes shows 25%.
            if (download.contentLength > 0) {
                mDownloadTips.setVisibility(View.VISIBLE);
                // Multiplying by 100L keeps the product in long arithmetic.
                int progress = (int) (download.bytesRead * 100L / download.contentLength);
                mDownloadTips.setText("" + progress + "%");
            }
        } else if (24 ==
                event.requestCode
                && event.state == 11) {
            // The saved path is copied to the first message with the same link, and then the
            // adapter is refreshed.
            Message message = event.message;
            int size = messages.size();
            for (int i = 0; i < size; i++) {
                Message msg = messages.get(i);
                if (msg.link.equals(message.link)) {
                    msg.fileLocalPath = message.fileLocalPath;
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // The dialog is dismissed if one is showing, and pending handler posts are dropped so the
        // 2000 ms hide cannot run after destroy.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    private void checkPermissionsAndDownload() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // The message's local path is passed as the file name argument.
            startDownload(pendingMessage.link, pendingMessage.fileLocalPath, pendingMessage);
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE}, 20016);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes, or with no message pending, are ignored.
        if (requestCode != 20016 || pendingMessage == null) {
            return;
        }
        // Only the first result, the write permission, decides whether the download starts.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startDownload(pendingMessage.link, pendingMessage.fileLocalPath, pendingMessage);
        } else {
            ToastUtils.show(getString(R.string.admit_sdcard));
        }
    }


    @Override
    public Object createPresenter() {
        return null;
    }

    /**
     * index selects the page that opens first, and both extra keys must match the ones read in
     * initData.
     */
    public static void start(Activity context, int index, ArrayList<Message> urls) {
        ActivityIntentBuilder.create().activity(context).target(PictureDisplayActivity.class)
                .putExtraInt("key_current_index", index)
                .putExtraParcelableList("key_image_urls", urls)
                .start();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_picture_display;
    }

}
