/*
 * Screen for a file with no dedicated viewer: it shows the file's name and offers cancel or
 * save-to-device. Saving first makes sure both storage permissions are held, asking for them if
 * not, then hands the file to DownloadManager. The outcome arrives later as a StateEvent on
 * EventBus, which the screen listens to from bindUI until onDestroy.
 */
package com.mivefen.app.module.home.file;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.mivefen.app.R;
import com.mivefen.app.bean.CustomFile;
import com.mivefen.app.event.StateEvent;
import com.mivefen.app.module.base.VActivity;
import com.mivefen.app.module.download.DownloadManager;
import com.mivefen.app.navigation.ActivityIntentBuilder;
import com.mivefen.app.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UnknowFileActivity extends VActivity {

    private CustomFile mFile;

    @BindView(R.id.file_name)
    TextView mName;

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        EventBus.getDefault().register(this);
        // The file must arrive in the file extra, as open puts it there. Without it mFile is null
        // and the next line throws.
        mFile = getIntent().getParcelableExtra("file");
        mName.setText(mFile.name);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_unknow_layout;
    }

    @OnClick(R.id.cancel_pick)
    public void back() {
        finish();
    }

    @Override
    public Object createPresenter() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
    }

    @OnClick(R.id.save_local)
    public void save() {
        checkPermissionAndDownload();
    }

    private void checkPermissionAndDownload() {
        // If either permission is missing, both are requested, and the download waits for
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    1004);
        } else {
            DownloadManager.getInstance().downloadCustomFile(mFile);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result, the write permission in the requested order, is checked, and the
        // request code is not compared.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Permission Granted
            DownloadManager.getInstance().downloadCustomFile(mFile);
        } else {
            // Permission Denied
            ToastUtils.show(getString(R.string.admit_sdcard));
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadEventChange(StateEvent event) {
        // Events with any other request code are ignored. State 13 shows the saved path, state 14
        // shows a centered failure toast, and any other state shows nothing.
        if (event.requestCode != 23) {
            return;
        }
        switch (event.state) {
            case 13:
                if (event.file != null) {
                    // The success string is a format template filled with the saved file's path.
                    Toast.makeText(this, String.format(getResources().getString(R.string.image_save_success), event.file.path), Toast.LENGTH_LONG).show();
                }
                break;
            case 14:
                ToastUtils.showCentered(R.string.save_failed);
                break;
        }
    }

    /**
     * Entry point for callers. It passes the file as the Parcelable extra that bindUI reads.
     */
    public static void open(Activity activity, CustomFile file) {
        ActivityIntentBuilder.create()
                .activity(activity)
                .putExtraParcelable("file", file)
                .target(UnknowFileActivity.class)
                .start();
    }
}
