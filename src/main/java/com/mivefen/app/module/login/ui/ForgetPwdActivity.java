/*
 * Runs the password-reset entry screen with the same captcha flow as the bind screen, using
 * sendResetSms in place of sendBindSms. onForgetNextClick checks the network before the number,
 * and only a valid number sends the first request. handleSmsError sends CAPTCHA_REQUIRED to a new
 * CaptchaDialog, and INVALID_CAPTCHA to an error state plus a fresh image. goNextDelayed posts
 * message 1, and the handler then opens VerifyCodeActivity in "forget" mode.
 */
package com.mivefen.app.module.login.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.mivefen.app.R;
import com.mivefen.app.bean.ImgVerify;
import com.mivefen.app.module.base.VActivity;
import com.mivefen.app.module.login.presenter.ForgetPwdPresenter;
import com.mivefen.app.navigation.ActivityIntentBuilder;
import com.mivefen.app.util.NetworkUtils;
import com.mivefen.app.util.PhoneUtils;
import com.mivefen.app.util.ToastUtils;

/**
 * Password reset entry. It checks the phone number, calls sendResetSms, handles the slide
 * captcha, and then opens VerifyCodeActivity in "forget" mode.
 */
public class ForgetPwdActivity extends VActivity<ForgetPwdPresenter> {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.forget_phone_num_et)
    EditText mForgetPhoneNum;
    @BindView(R.id.forget_next_bt)
    Button mForgetNext;
    @BindView(R.id.error_number)
    TextView mErrorNumber;

    /**
     * Null until the first CAPTCHA_REQUIRED reply, and replaced each time a new one arrives.
     */
    private CaptchaDialog captchaDialog;

    /**
     * Only message 1 is handled. onDestroy removes it so a delayed navigation cannot run after the
     * screen is destroyed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                navigateToVerifyCode();
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_forget_pwd;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public Object createPresenter() {
        return newPresenter();
    }

    @Override
    public int getMenuId() {
        return R.menu.toolbar_menu;
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        if (mToolbar == null) {
            throw new IllegalArgumentException("you must include a toolbar widget in you layout file");
        }
        mToolbar.setTitle("");
        setupToolbarTitle();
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
        // Spaces typed one at a time are dropped, and input is capped at 15 characters.
        mForgetPhoneNum.setFilters(new InputFilter[]{phoneFilter, new InputFilter.LengthFilter(15)});
    }

    @OnClick(R.id.forget_next_bt)
    public void onForgetNextClick() {
        boolean isCorrect = PhoneUtils.isValidPhone(mForgetPhoneNum.getText().toString());
        // With no network a toast is shown and nothing else happens. The error view appears only
        // for an invalid number while online.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.showCentered(R.string.net_tips);
        }else if (isCorrect) {
            // Empty token and angle mean the first request is sent without a captcha.
            getPresenter().sendResetSms(mForgetPhoneNum.getText().toString(), "", "");
        } else {
            mErrorNumber.setVisibility(View.VISIBLE);
        }
    }

    public ForgetPwdPresenter newPresenter() {
        return new ForgetPwdPresenter();
    }


    private void onNavigationClick() {
        finish();
    }

    /**
     * Adds a new centered title view on each call; bindUI calls it once.
     */
    private void setupToolbarTitle() {
        TextView title = new TextView(this);
        title.setTextColor(getResources().getColor(R.color.text_color_1));
        title.setText(R.string.reset_password);
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER);

        Toolbar.LayoutParams tParam = new Toolbar.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        tParam.gravity = (Gravity.CENTER);
        title.setLayoutParams(tParam);

        mToolbar.addView(title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item leads back to LoginActivity with 0 and closes this screen.
        LoginActivity.start(ForgetPwdActivity.this, 0);
        finish();
        return super.onOptionsItemSelected(item);
    }

    /**
     * The 500 ms pause keeps the dialog's passed state visible before leaving. Without a dialog,
     * or without a passed state, the move is immediate.
     */
    public void goNextDelayed() {
        boolean showCorrectState = showCaptchaPassed();
        mHandler.sendEmptyMessageDelayed(1, showCorrectState ? 500 : 0);
    }

    private boolean showCaptchaPassed() {
        if (captchaDialog != null) {
            return captchaDialog.showCorrectState();
        }
        return false;
    }

    private void navigateToVerifyCode() {
        if (captchaDialog != null) {
            captchaDialog.dismiss();
        }
        // The phone text is read again at navigation time, not taken from when the request was
        // sent.
        VerifyCodeActivity.start(this, "forget", mForgetPhoneNum.getText().toString());
    }

    public void handleSmsError(String code, String errorMsg) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mForgetPhoneNum.getWindowToken(), 0); //强制隐藏键盘
        }
        // Codes other than these two change nothing on screen apart from hiding the keyboard.
        if ("CAPTCHA_REQUIRED".equals(code)) {
            showCaptchaDialog();
        } else if ("INVALID_CAPTCHA".equals(code)) {
            handleInvalidCaptcha();
        }
    }

    public void showCaptcha(ImgVerify imgVerify) {
        // Ignored when no dialog is open.
        if (captchaDialog != null) {
            captchaDialog.updateCaptcha(imgVerify);
        }
    }

    private void showCaptchaDialog() {

        // Dismissing the old dialog keeps one captcha on screen. Its slide result retries
        // sendResetSms with the token and the angle.
        if (captchaDialog != null) {
            captchaDialog.dismiss();
        }
        captchaDialog = new CaptchaDialog(this);
        captchaDialog.show(new CaptchaDialog.CaptchaListener() {
            @Override
            public void onSlideVerify(String token, int angle) {
                // Retries the reset with the slide token and the angle as a string.
                getPresenter().sendResetSms(mForgetPhoneNum.getText().toString(), token, String.valueOf(angle));
            }

            @Override
            public void loadCaptcha() {
                getPresenter().loadImgVerify();
            }
        });
    }

    //图片验证码拖动失败
    private void handleInvalidCaptcha() {
        // Shows the failure on the dialog and asks for a new image.
        if (captchaDialog != null) {
            captchaDialog.showErrorState();
        }
        getPresenter().loadImgVerify();
    }

    private InputFilter phoneFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Rejects an insertion that is exactly one space; anything else passes unchanged.
            if (" ".equals(source.toString())) return "";
            return null;
        }
    };

    public static void start(Activity activity) {
        ActivityIntentBuilder.create().activity(activity)
                .target(ForgetPwdActivity.class).start();
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending navigation so it cannot fire after destruction.
        mHandler.removeMessages(1);
        super.onDestroy();
    }
}
