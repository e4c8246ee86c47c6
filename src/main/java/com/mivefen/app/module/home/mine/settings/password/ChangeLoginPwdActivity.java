/*
 * Screen for changing the login password. It checks the three password fields locally, encrypts
 * the old and new password with an RSA public key kept in AccountManager, and hands them to
 * ChangeLoginPwdPresenter. The presenter calls back into the public methods here: savePublicKey,
 * showModifySuccess, showError, handleSubmitError, updateCaptcha and proceedToVerify. The key is
 * fetched in initData when none is stored, and fetched again whenever encryption yields null. The
 * forgot-password path requests a reset SMS, shows a slide captcha dialog when the presenter
 * reports CAPTCHA_REQUIRED, and proceedToVerify later opens VerifyCodeActivity through mHandler.
 */
package com.mivefen.app.module.home.mine.settings.password;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import butterknife.BindView;
import butterknife.OnClick;

import com.mivefen.app.R;
import com.mivefen.app.bean.ImgVerify;
import com.mivefen.app.module.base.VActivity;
import com.mivefen.app.module.home.MainActivity;
import com.mivefen.app.module.login.AccountManager;
import com.mivefen.app.module.login.ui.CaptchaDialog;
import com.mivefen.app.module.login.ui.VerifyCodeActivity;
import com.mivefen.app.navigation.ActivityIntentBuilder;
import com.mivefen.app.util.DisplayUtils;
import com.mivefen.app.util.NetworkUtils;
import com.mivefen.app.util.RsaUtils;
import com.mivefen.app.util.ToastUtils;

import java.security.PublicKey;

public class ChangeLoginPwdActivity extends VActivity {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.pwd_et1)
    EditText mPwd1;
    @BindView(R.id.pwd_et2)
    EditText mPwd2;
    @BindView(R.id.pwd_et3)
    EditText mPwd3;
    @BindView(R.id.pwd_container)
    ConstraintLayout mPwdContainer;
    @BindView(R.id.modify_succ_group)
    Group mSuccessGroup;
    @BindView(R.id.input_error_tv)
    TextView mErrorTv;

    /**
     * Forgot-password confirmation dialog. It is kept so a second tap while it is showing does
     * nothing, and so its buttons can dismiss it.
     */
    private AlertDialog alertDialog;
    /**
     * Most recent captcha dialog. It is replaced on each CAPTCHA_REQUIRED and dismissed before the
     * verify-code screen opens.
     */
    private CaptchaDialog captchaDialog;
    /**
     * Message 1 is the only message handled; it is the delayed jump to the verify-code screen.
     * onDestroy removes pending 1 messages so the jump cannot fire after the activity is gone.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                ChangeLoginPwdActivity.this.gotoVerifyCode();
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_kong4_pwd;
    }

    @Override
    public Object createPresenter() {
        return newPresenter();
    }

    public ChangeLoginPwdPresenter newPresenter() {
        return new ChangeLoginPwdPresenter();
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        // A toolbar is required, and an IllegalArgumentException is thrown without it. The
        // built-in title is blanked and replaced by a centred TextView, so only the centred title
        // shows.
        if (mToolbar != null) {
            mToolbar.setTitle("");
            addToolbarTitle();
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
        } else {
            throw new IllegalArgumentException("you must include a toolbar widget in you layout file");
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The key is fetched only when none is stored, since savePublicKey writes the fetched key
        // into AccountManager for every later submit.
        boolean hasKey = !TextUtils.isEmpty(AccountManager.getPublicKey());
        if (!hasKey) {
            ((ChangeLoginPwdPresenter) getPresenter()).fetchPublicKey();
        }
    }

    @OnClick(R.id.pwd_submit_bt)
    public void onSubmitClick() {
        // Checks run in order, and only the first failure is shown in mErrorTv; a missing network
        // shows a toast instead. If just one new field is empty, the both-empty test fails and the
        // mismatch message appears. Example: "abcdefg" twice is 7 characters and fails as too
        // short; lengths 8 to 16 inclusive pass.
        String oldPwd = mPwd1.getText().toString();
        String newPwd1 = mPwd2.getText().toString();
        String newPwd2 = mPwd3.getText().toString();

        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.showCentered(R.string.net_tips);
        } else if (TextUtils.isEmpty(oldPwd)) {
            mErrorTv.setText(R.string.no_old_pwd);
            mErrorTv.setVisibility(View.VISIBLE);
        } else if (TextUtils.isEmpty(newPwd1) && TextUtils.isEmpty(newPwd2)) {
            mErrorTv.setText(R.string.no_new_pwd);
            mErrorTv.setVisibility(View.VISIBLE);
        } else if (!TextUtils.equals(newPwd1, newPwd2)) {
            mErrorTv.setText(R.string.reset_pwd_error_not_equals);
            mErrorTv.setVisibility(View.VISIBLE);
        } else if (newPwd1.length() < 8) {
            mErrorTv.setText(R.string.reset_pwd_error_short);
            mErrorTv.setVisibility(View.VISIBLE);
        } else if (newPwd1.length() > 16) {
            mErrorTv.setText(R.string.reset_pwd_error_long);
            mErrorTv.setVisibility(View.VISIBLE);
        } else {
            // 请求修改密码
            oldPwd = encryptPassword(oldPwd);
            newPwd1 = encryptPassword(newPwd1);
            if (oldPwd == null || newPwd1 == null) {
                ((ChangeLoginPwdPresenter) getPresenter()).fetchPublicKey();
                ToastUtils.showCentered(R.string.net_tips);
                return;
            }
            ((ChangeLoginPwdPresenter) getPresenter()).changePassword(oldPwd, newPwd1);
        }

    }

    @OnClick(R.id.forget_old)
    public void onForgetClick() {
        if (alertDialog != null && alertDialog.isShowing()) {
            return;
        }

        if (NetworkUtils.isNetworkAvailable()) {
            View dialog = View.inflate(this, R.layout.text_base_dialog, null);
            TextView textView = dialog.findViewById(R.id.title);
            // The prompt text is formatted with the current account's mobile number.
            String message = getString(R.string.forget_kong4_pwd, AccountManager.getMine().mobile);
            textView.setText(message);

            TextView okView = dialog.findViewById(R.id.ok);
            okView.setText(R.string.send);

            dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                }
            });
            okView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ChangeLoginPwdPresenter) getPresenter()).sendResetSms(AccountManager.getMine().mobile, "", "");
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                }
            });

            // The dialog is shown before its window is configured: width set to 300dp, then the
            // inflated layout set as content. FLAG_ALT_FOCUSABLE_IM is cleared so the soft
            // keyboard can interact with the window. The transparent background lets the layout
            // draw its own background.
            alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setCanceledOnTouchOutside(true);
            alertDialog.show();
            Window window = alertDialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = DisplayUtils.dipToPx(300.0F);
            window.setAttributes(params);
            window.setContentView(dialog);
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        } else {
            ToastUtils.showCentered(R.string.net_tips);
        }
    }

    @OnClick(R.id.modify_succ_bt)
    public void onGotoHome() {
        MainActivity.launch(this);
    }

    /**
     * Parses the stored key text on every call. A parse exception is printed and, like a null key,
     * makes the method return null. The password is encrypted from its bytes in the platform
     * default charset.
     */
    private String encryptPassword(String pwd) {
        PublicKey publicKey = null;
        try {
            publicKey = RsaUtils.getPublicKey(AccountManager.getPublicKey());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (publicKey == null) {
            return null;
        }
        return RsaUtils.encrypt(pwd.getBytes(), publicKey);
    }

    /**
     * 保存公钥
     *
     * @param key PEM 格式的公钥
     */
    public void savePublicKey(String key) {
        // Keeps the text after the first newline, which drops the BEGIN line, up to the last END
        // marker, then strips the newlines. Example: "-----BEGIN PUBLIC KEY-----\nAB\nCD\n-----END
        // PUBLIC KEY-----\n" becomes "AB\nCD\n" and then "ABCD". A null or empty key leaves the
        // stored key unchanged.
        if (!TextUtils.isEmpty(key)) {
            String start = "\n", end = "-----END PUBLIC KEY-----\n";
            key = key.substring(key.indexOf(start) + 1, key.lastIndexOf(end));
            key = key.replaceAll("\n", "");
            AccountManager.setPublicKey(key);
        }
    }

    public void showModifySuccess() {
        // Swaps the form for the success group and removes the up arrow. It then hides the
        // keyboard using mPwd3's window token.
        mSuccessGroup.setVisibility(View.VISIBLE);
        mPwdContainer.setVisibility(View.GONE);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mPwd3.getWindowToken(), 0);
        }
    }

    /**
     * Logs the code and message, and shows only the message in the inline error text.
     */
    public void showError(String code, String msg) {
        Log.i("ChangeLoginPwdActivity", "code=" + code + ", msg=" + msg);
        mErrorTv.setText(msg);
        mErrorTv.setVisibility(View.VISIBLE);
    }

    public void proceedToVerify() {
        // If the captcha dialog reports its passed state, the jump waits 500 ms so that state
        // stays visible. Otherwise the jump is posted with no delay.
        boolean hasCaptcha = showCaptchaPassed();
        mHandler.sendEmptyMessageDelayed(1, hasCaptcha ? 500 : 0);
    }

    private boolean showCaptchaPassed() {
        boolean success = false;
        if (captchaDialog != null) {
            success = captchaDialog.showCorrectState();
        }
        return success;
    }

    private void gotoVerifyCode() {
        // The captcha dialog is closed first so it does not remain behind the new screen, which
        // starts in "forget" mode for the account's mobile.
        if (captchaDialog != null) {
            captchaDialog.dismiss();
        }
        VerifyCodeActivity.start(this, "forget", AccountManager.getMine().mobile);
    }

    public void handleSubmitError(String code, String msg) {
        // CAPTCHA_REQUIRED opens a new captcha dialog and INVALID_CAPTCHA marks the current one
        // wrong. Any other code only toasts the message.
        if ("CAPTCHA_REQUIRED".equals(code)) {
            showCaptchaDialog();
        } else if ("INVALID_CAPTCHA".equals(code)) {
            onInvalidCaptcha();
        } else {
            ToastUtils.show(msg);
        }
    }

    /**
     * Does nothing when no captcha dialog has been created yet.
     */
    public void updateCaptcha(ImgVerify imgVerify) {
        if (captchaDialog != null) {
            captchaDialog.updateCaptcha(imgVerify);
        }
    }

    private void showCaptchaDialog() {
        // Any earlier dialog is dismissed so only one is on screen. The slide result is resent
        // with the token and the angle as a decimal string. loadCaptcha asks for an image, which
        // the presenter delivers through updateCaptcha.
        if (captchaDialog != null) {
            captchaDialog.dismiss();
        }
        captchaDialog = new CaptchaDialog(this);
        captchaDialog.show(new CaptchaDialog.CaptchaListener() {
            @Override
            public void onSlideVerify(String token, int angle) {
                ((ChangeLoginPwdPresenter) getPresenter()).sendResetSms(AccountManager.getMine().mobile, token, String.valueOf(angle));
            }

            @Override
            public void loadCaptcha() {
                ((ChangeLoginPwdPresenter) getPresenter()).loadCaptcha();
            }
        });
    }

    private void onInvalidCaptcha() {
        // Shows the error state, then loads a new captcha so the user can retry.
        if (captchaDialog != null) {
            captchaDialog.showErrorState();
        }
        ((ChangeLoginPwdPresenter) getPresenter()).loadCaptcha();
    }

    public static void launch(Activity activity) {
        ActivityIntentBuilder.create().activity(activity).target(ChangeLoginPwdActivity.class).start();
    }

    private void onNavigationClick() {
        finish();
    }

    private void addToolbarTitle() {
        // Centred 18sp title view, added as a toolbar child because the built-in title was blanked
        // in bindUI.
        TextView title = new TextView(this);
        title.setTextColor(getResources().getColor(R.color.text_color_1));
        title.setText(R.string.set_kong4_pwd);
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER);
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(
                Toolbar.LayoutParams.WRAP_CONTENT,
                Toolbar.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        title.setLayoutParams(params);
        mToolbar.addView(title);
    }

    @Override
    protected void onDestroy() {
        // Pending jumps are cleared before the activity is torn down.
        mHandler.removeMessages(1);
        super.onDestroy();
    }
}
