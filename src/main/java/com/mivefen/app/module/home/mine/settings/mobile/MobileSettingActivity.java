/*
 * Shows the bound mobile number and opens MobileChangeActivity when the network is available. The
 * page has no presenter. It closes itself when a LoginStatus event with status 1 arrives, which
 * MobileChangeActivity also uses as its success signal.
 */
package com.mivefen.app.module.home.mine.settings.mobile;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.mivefen.app.R;
import com.mivefen.app.module.base.VActivity;
import com.mivefen.app.module.login.AccountManager;
import com.mivefen.app.module.login.LoginStatus;
import com.mivefen.app.navigation.ActivityIntentBuilder;
import com.mivefen.app.util.NetworkUtils;
import com.mivefen.app.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MobileSettingActivity extends VActivity {
    @BindView(R.id.mobile_bind_tv)
    TextView mBindedMobile;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @Override
    public Object createPresenter() {
        // No presenter is created for this screen.
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mobile_setting;
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);

        EventBus.getDefault().register(this);

        if (mToolbar == null){
            throw new IllegalArgumentException("you must include a toolbar widget in you layout file");
        }
        mToolbar.setTitle("");
        initToolbarTitle();
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNavigationClick();
            }
        });
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The number comes from getMine() if present, otherwise from getAccountStatus(), and
        // otherwise it is an empty string.
        String mobile = AccountManager.getMine() == null?
                AccountManager.getAccountStatus() == null ? "" : AccountManager.getAccountStatus().mobile
                : AccountManager.getMine().mobile;
        mBindedMobile.setText(getString(R.string.binded_mobile, mobile));
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @OnClick(R.id.modify_mobile_bt)
    public void onModifyClick(){
        // When offline, a centered toast is shown instead of opening the change screen.
        if (NetworkUtils.isNetworkAvailable()) {
            MobileChangeActivity.start(MobileSettingActivity.this);
        }else {
            ToastUtils.showCentered(R.string.net_tips);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMobileChangeEvent(LoginStatus status){
        // Closes this page, whose label would still show the old number; other statuses are
        // ignored.
        if (status.getStatus() == 1){
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in bindUI.
        EventBus.getDefault().unregister(this);
    }

    public static void start(Activity activity) {
        ActivityIntentBuilder.create()
                .activity(activity)
                .target(MobileSettingActivity.class)
                .start();
    }

    private void onNavigationClick() {
        finish();
    }

    /**
     * Same centered-title setup as MobileChangeActivity, using the bind_mobile text. The -2 values
     * mean WRAP_CONTENT.
     */
    private void initToolbarTitle() {
        TextView textView = new TextView(this);
        textView.setTextColor(getResources().getColor(R.color.text_color_1));
        textView.setText(R.string.bind_mobile);
        textView.setTextSize(18);
        textView.setGravity(Gravity.CENTER);
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(-2, -2);
        params.gravity = Gravity.CENTER;
        textView.setLayoutParams(params);
        mToolbar.addView(textView);
    }
}
