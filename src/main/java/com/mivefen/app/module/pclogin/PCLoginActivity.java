/*
 * Confirms, cancels or ends a desktop sign-in from the phone, choosing its mode from the extras
 * set by start. A non-empty token means a pending sign-in that the user can allow or cancel. An
 * empty or missing token turns the same screen into a logout prompt for the site. Clicks go to
 * PCLoginPresenter, which calls back onPcLoginSuccess, onPcLogoutSuccess, showError or onFinish.
 * The two success callbacks post a StatusInfo on EventBus and close the screen.
 */
package com.mivefen.app.module.pclogin;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mivefen.app.R;
import com.mivefen.app.event.StatusInfo;
import com.mivefen.app.module.base.VActivity;
import com.mivefen.app.navigation.ActivityIntentBuilder;
import com.mivefen.app.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class PCLoginActivity extends VActivity {
    private String site;
    private String siteDesc;
    private String token;
    @BindView(R.id.cancel_login)
    Button mCancelLoginBt;
    @BindView(R.id.login)
    Button mLoginBt;
    @BindView(R.id.login_tips)
    TextView mLoginTips;


    @Override
    public Object createPresenter() {
        return newPresenter();
    }

    @Override
    public void bindUI(View view) {
        super.bindUI(view);
        token = getIntent().getStringExtra("token");
        site = getIntent().getStringExtra("site");
        siteDesc = getIntent().getStringExtra("siteDesc");
        // TextUtils.isEmpty is also true for null, so a missing token extra selects logout mode
        // too: the main button is relabelled and the cancel button is hidden.
        if (TextUtils.isEmpty(token)) {
            mLoginTips.setText(getString(R.string.window_login_tips, siteDesc));
            mLoginBt.setText(R.string.logout);
            mCancelLoginBt.setVisibility(View.GONE);
        } else {
            mLoginTips.setText(getString(R.string.allow_pc_login, siteDesc));
        }
    }

    public PCLoginPresenter newPresenter() {
        return new PCLoginPresenter();
    }

    @OnClick(R.id.login_back)
    public void onFinish() {
        finish();
    }

    @OnClick(R.id.login)
    public void onLogin() {
        // This is the same token test as in bindUI, and token is set only there, so the button's
        // label and its action match.
        if (TextUtils.isEmpty(token)) {
            ((PCLoginPresenter) getPresenter()).logoutSite(site);
        } else {
            ((PCLoginPresenter) getPresenter()).loginByToken(token);
        }
    }

    @OnClick(R.id.cancel_login)
    public void onCancelLogin() {
        ((PCLoginPresenter) getPresenter()).cancelPcLogin(token);
    }

    public void onPcLoginSuccess() {
        // Code 1 carries the site and its description, while the logout post below sends only code
        // 2.
        EventBus.getDefault().post(new StatusInfo(1, site, siteDesc));
        finish();
    }

    public void showError(String msg) {
        ToastUtils.show(msg);
    }

    public void onPcLogoutSuccess() {
        EventBus.getDefault().post(new StatusInfo(2));
        finish();
    }

    /**
     * These extra keys must match the ones read in bindUI.
     */
    public static void start(Activity context, String site, String siteDesc, String token) {
        ActivityIntentBuilder.create().activity(context).target(PCLoginActivity.class)
                .putExtraString("site", site)
                .putExtraString("siteDesc", siteDesc)
                .putExtraString("token", token)
                .start();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pclogin;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }
}
