/*
 * Shows the About screen: a toolbar with a centred title, the installed version, links to the
 * agreement and privacy pages, and an upgrade entry. On startup it asks AboutPresenter to check
 * for an upgrade, and the presenter hands the answer to applyUpgradeInfo. That method keeps the
 * answer only when it is newer than the installed build, and then reveals the "new" marker. The
 * upgrade dialog reads this stored state when opened, either offering a download through
 * UpgradeService or just reporting the current version. Ten taps on the logo within two seconds
 * show the distribution channel in a toast.
 */
package com.mivefen.app.module.home.mine.settings.about;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.mivefen.app.R;
import com.mivefen.app.bean.UpgradeInfo;
import com.mivefen.app.module.web.WebActivity;
import com.mivefen.app.navigation.ActivityIntentBuilder;
import com.mivefen.app.network.ServerConfig;
import com.mivefen.app.service.UpgradeService;
import com.mivefen.app.util.AppUtils;
import com.mivefen.app.util.DeviceInfo;
import com.mivefen.app.util.DisplayUtils;
import com.mivefen.app.module.base.VActivity;

public class AboutActivity extends VActivity<AboutPresenter>{

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.about_verison)
    TextView mAboutVersion;
    @BindView(R.id.about_new)
    TextView mNetTag;
    //当前升级信息
    private UpgradeInfo upgradeInfo;
    /**
     * Holds the last dialog built by showUpgradeDialog. It is checked to stop a second dialog from
     * opening on top and is dismissed in onDestroy.
     */
    private AlertDialog alertDialog;

    /**
     * Timestamps of the last ten logo taps, oldest first; zero slots mean fewer than ten taps
     * since the last reset.
     */
    private long[] clickTimes = new long[10];

    public static void start(Activity activity){
        ActivityIntentBuilder.create()
                    .activity(activity)
                    .target(AboutActivity.class)
                    .start();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public AboutPresenter createPresenter() {
        return buildPresenter();
    }

    @Override
    public void bindUI(View rootView) {
        // A Toolbar with id toolbar is required, and an IllegalArgumentException is thrown without
        // one. Its own title is blanked so only the centred TextView from addTitleView shows, and
        // the back arrow just finishes the activity.
        super.bindUI(rootView);
        if (mToolbar != null) {
            mToolbar.setTitle("");
            addTitleView();
            setSupportActionBar(mToolbar);
            mToolbar.setNavigationOnClickListener(v -> {
                onNavigationClick();
            });
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        } else {
            throw new IllegalArgumentException("you must include a toolbar widget in you layout file");
        }

        mAboutVersion.setText(getString(R.string.kong4_version, AppUtils.getAppVersion()));
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Sends "website" as the platform and passes the device brand in the presenter's channel
        // position.
        getPresenter().checkUpgrade("website", AppUtils.getAppVersion(), AppUtils.getVersionCode(),
                DeviceInfo.getDeviceBrand());
    }

    private void addTitleView() {
        TextView titleView = new TextView(this);
        titleView.setTextColor(getResources().getColor(R.color.text_color_1));
        titleView.setText(R.string.about);
        titleView.setTextSize(18);
        titleView.setGravity(Gravity.CENTER);
        // Toolbar.LayoutParams with centre gravity centres the title within the toolbar rather
        // than placing it after the navigation icon.
        Toolbar.LayoutParams lp = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        titleView.setLayoutParams(lp);
        mToolbar.addView(titleView);
    }
    public AboutPresenter buildPresenter() {
        return new AboutPresenter();
    }

    @OnClick(R.id.agreement_container)
    public void onAgreementClick() {
        // Both legal pages are the ServerConfig base URL plus a fixed path, shown in WebActivity
        // with a localized title.
        WebActivity.open(this, ServerConfig.getInstance().getURL()+"/res/api/v1/user/agreement/",
                getString(R.string.legal_agreement));
    }

    @OnClick(R.id.privacy_policy_container)
    public void onPrivacyClick() {
        WebActivity.open(this, ServerConfig.getInstance().getURL() + "/res/api/v1/user/privacy/",
                getString(R.string.privacy_policy));
    }

    @OnClick(R.id.upgrade_container)
    public void onUpgradeClick() {
        showUpgradeDialog();
    }

    /**
     * 显示升级对话框
     */
    public void showUpgradeDialog(){
        // A tap while the dialog is already showing does nothing.
        if (alertDialog != null && alertDialog.isShowing()) return;
        View view = View.inflate(this, R.layout.upgrade_dialog, null);
        TextView title = view.findViewById(R.id.title);
        TextView desc = view.findViewById(R.id.desc);
        TextView cancel = view.findViewById(R.id.cancel);
        TextView ok = view.findViewById(R.id.ok);

        // With a stored upgrade the dialog offers cancel and ok, and ok starts the download.
        // Without one, cancel is hidden and ok is relabelled, so the dialog only reports that the
        // installed version is the newest.
        if(upgradeInfo != null){
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (alertDialog != null) alertDialog.dismiss();
                }
            });
            title.setText(getString(R.string.new_version, upgradeInfo.versionName));
            desc.setText(upgradeInfo.description);
        }else{
            cancel.setVisibility(View.GONE);
            ok.setText(R.string.know);
            title.setText(getString(R.string.now_version, AppUtils.getAppVersion()));
            desc.setText(R.string.newest_version);
        }

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(alertDialog != null) alertDialog.dismiss();
                if(upgradeInfo != null){
                    UpgradeService.start(AboutActivity.this, upgradeInfo);
                }
            }
        });
        // Width, content view and background are applied after show(), once the dialog's window
        // exists. The width is 300 dp converted to pixels, and the transparent background leaves
        // only the inflated layout visible.
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        WindowManager.LayoutParams attr = window.getAttributes();
        attr.width = DisplayUtils.dipToPx(300);
        window.setAttributes(attr);
        window.setContentView(view);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    public void applyUpgradeInfo(UpgradeInfo info){
        Log.i("AboutActivity", "ugpradeInfo=" + info);
        // Only a version code strictly greater than the installed one counts. For example, with 42
        // installed, a reported 43 is stored and shows the marker, while 42 or null leaves earlier
        // state untouched.
        if(info != null && info.versionCode > AppUtils.getVersionCode()){
            this.upgradeInfo = info;
            mNetTag.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps a dialog that is still visible from outliving the activity's
        // window.
        if (alertDialog != null && alertDialog.isShowing()) alertDialog.dismiss();
        super.onDestroy();
    }

    private void onNavigationClick() {
        finish();
    }

    @OnClick(R.id.about_logo)
    public void clickLogo(){
        // Shifts the timestamps one slot left, dropping the oldest, then writes the current uptime
        // into the last slot.
        System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
        //把当前时间赋值给数组最后一个元素
        clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
        //判断最近10次点击是否都在2秒之内
        if (clickTimes[0] > (SystemClock.uptimeMillis() - 2000)) {
            // Example: if the first of ten taps is at 5000 ms and the tenth at 6800 ms, then 5000
            // > 6800 - 2000 = 4800 and the toast shows. The array is then zeroed, so a full ten
            // taps are needed again.
            Toast.makeText(this, DeviceInfo.getChannel(), Toast.LENGTH_SHORT).show();
            clickTimes = new long[10];   //实例化数组对象
        }
    }
}
