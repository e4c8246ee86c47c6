/*
 * Runs the screen that sets, changes or resets the payment password, and takes its texts and
 * request path from the "from" extra. The user types a password in PayPwdInputView.
 * onPasswordEntered either keeps that entry as the value to confirm or, when changing the
 * password, first sends the old one to be checked. onPasswordMatched then encrypts the confirmed
 * password with the cached RSA public key and submits it through ResetPayPwdPresenter. The public
 * on* and handle* methods turn each request's outcome into screen changes, tip dialogs or the
 * captcha and SMS-code steps, with resetDone and firstPwd holding the shared progress.
 */
package com.mivefen.app.module.home.mine.settings.password;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Group;

import butterknife.BindView;
import butterknife.OnClick;

import com.mivefen.app.R;
import com.mivefen.app.bean.AccountStatus;
import com.mivefen.app.bean.ImgVerify;
import com.mivefen.app.bean.Mine;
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
import com.mivefen.app.widget.PayPwdInputView;

import java.security.PublicKey;

/**
 * 重置支付密码
 * 1.修改密码、重置密码 -> 重置成功
 * 2.首次设置密码（完善支付密码、支付、提现） -> 设置成功
 */
public class ResetPayPwdActivity extends VActivity implements PayPwdInputView.OnPasswordInputListener {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.payPwdView)
    PayPwdInputView payPwdInputView;
    @BindView(R.id.modify_tips)
    TextView mModifyTips;
    @BindView(R.id.bind_succ_tv)
    TextView mSuccTips;
    @BindView(R.id.modify_succ_bt)
    Button mBackBt;
    @BindView(R.id.pay_pwd_group)
    Group mPayPwdGroup;
    @BindView(R.id.modify_succ_group)
    Group mModifySuccGroup;

    /**
     * Holds the current tip dialog. Only one can be open at a time, because showTipDialog returns
     * early while this one is showing.
     */
    private androidx.appcompat.app.AlertDialog dialog;
    /**
     * Plain old password, set only after onFirstPwdVerified in the modify flow. A non-empty value
     * makes the next entry count as the new password.
     */
    private String firstPwd;
    /**
     * Mode key from the intent: modify_pay_pwd, reset_pay_pwd, or one of the three prefect_*
     * values. It drives the texts, the requests and where the success button leads.
     */
    private String from;
    /**
     * Passed unchanged to resetPaymentPwd in the reset flow.
     */
    private String token;
    /**
     * Set only by showResetSuccess. From then on back works normally and the toolbar menu is left
     * out.
     */
    private boolean resetDone;
    /**
     * Slider captcha dialog, replaced each time showCaptchaDialog runs and null until then.
     */
    private CaptchaDialog captchaDialog;

    /**
     * Message 1 opens the SMS-code screen. proceedToVerify posts it, possibly delayed, and
     * onDestroy removes it if it is still pending.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                gotoVerifyCode();
            }
            super.handleMessage(msg);
        }
    };


    @Override
    public Object createPresenter() {
        return newPresenter();
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        // The layout must contain a toolbar, since the title, up navigation and the centered title
        // view below are all set on it.
        if (mToolbar == null) {
            throw new IllegalArgumentException("you must include a toolbar widget in you layout file");
        }
        // Blanks the built-in title so that only the centered TextView added by setToolbarTitle
        // shows.
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNavigationClick();
            }
        });
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Both extras are written by start() under the same keys. The mode picks the tip text, the
        // title and, for the two flows that return to payment or withdrawal, the success button
        // label.
        from = getIntent().getStringExtra("from");
        token = getIntent().getStringExtra("token");
        switch (from) {
            case "modify_pay_pwd":
                mModifyTips.setText(R.string.modify_pay_pwd_tips);
                setToolbarTitle(R.string.modify_pay_pwd);
                break;
            case "reset_pay_pwd":
                mModifyTips.setText(R.string.reset_pay_pwd_tips);
                setToolbarTitle(R.string.reset_pay_pwd);
                break;
            case "prefect_pay_pwd":
                mModifyTips.setText(R.string.reset_pay_pwd_tips);
                setToolbarTitle(R.string.prefect_payment_pwd);
                break;
            case "prefect_pay_funds":
                mModifyTips.setText(R.string.reset_pay_pwd_tips);
                setToolbarTitle(R.string.prefect_payment_pwd);
                mBackBt.setText(R.string.back_funds);
                break;
            case "prefect_payment":
                mModifyTips.setText(R.string.reset_pay_pwd_tips);
                setToolbarTitle(R.string.prefect_payment_pwd);
                mBackBt.setText(R.string.back_payment);
                break;

        }

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        payPwdInputView.setPasswordListener(this);
        // encryptPwd cannot work without a key, so one is requested up front when none is cached.
        if (TextUtils.isEmpty(AccountManager.getPublicKey())) {
            ((ResetPayPwdPresenter) getPresenter()).fetchPublicKey();
        }
    }

    public ResetPayPwdPresenter newPresenter() {
        return new ResetPayPwdPresenter();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // After success the menu is not inflated. invalidateOptionsMenu in showResetSuccess makes
        // this method run again.
        if (!resetDone) {
            getMenuInflater().inflate(R.menu.toolbar_menu, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Before success, any menu item asks the user to confirm giving up. Afterwards the item is
        // only hidden.
        if (resetDone) {
            item.setVisible(false);
        } else {
            showTipDialog(1);
        }
        return super.onOptionsItemSelected(item);
    }


    @OnClick(R.id.modify_succ_bt)
    public void onGotoHome() {
        // The modify, reset and first-time-settings modes open the main screen. The payment and
        // withdrawal modes only finish, which returns to the screen that opened this one.
        switch (from) {
            case "reset_pay_pwd":
                MainActivity.launch(this);
                break;
            case "prefect_payment":
                break;
            case "prefect_pay_funds":
                break;
            case "prefect_pay_pwd":
                MainActivity.launch(this);
                break;
            case "modify_pay_pwd":
                MainActivity.launch(this);
                break;
        }
        finish();
    }


    /**
     * Opens this screen with the token and mode that bindUI later reads back.
     */
    public static void start(Activity activity, String token, String from) {
        ActivityIntentBuilder.create()
                .activity(activity)
                .target(ResetPayPwdActivity.class)
                .putExtraString("token", token)
                .putExtraString("from", from)
                .start();
    }

    /**
     * Each call adds one more centered view to the toolbar, and bindUI calls it once for the
     * matched mode.
     */
    private void setToolbarTitle(int resId) {
        TextView title = new TextView(this);
        title.setTextColor(getResources().getColor(R.color.text_color_1));
        title.setText(resId);
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER);
        Toolbar.LayoutParams lp = new Toolbar.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        title.setLayoutParams(lp);
        mToolbar.addView(title);
    }


    /**
     * 支付密码校验成功
     */
    public void onFirstPwdVerified(String pwd) {
        Log.i("ResetPayPwdActivity", "pwdVerifySuccess");
        // Clearing the input and keeping the verified old password lets onPasswordEntered treat
        // the next entry as the new password. It also lets onPasswordMatched reject a new password
        // that equals the old one.
        mModifyTips.setText(R.string.reset_pay_pwd_tips);
        payPwdInputView.clearInput();
        this.firstPwd = pwd;
    }

    public void onWrongPwd(String message) {
        // Offers retry or the forgot-password path in a type 3 dialog; the server message itself
        // is not shown.
        showTipDialog(3);
    }

    public void onPaymentPwdSuccess() {
        Log.i("ResetPayPwdActivity", "paymentPwdSuccess");
        // In the three first-time modes, also marks the cached Mine and AccountStatus as having a
        // payment password, so later reads of those caches see it set.
        showResetSuccess();
        if (from.equals("prefect_pay_pwd") ||
                from.equals("prefect_pay_funds") ||
                from.equals("prefect_payment")) {
            mSuccTips.setText(R.string.prefect_pay_pwd_done);
            Mine mine = AccountManager.getMine();
            if (mine != null) {
                mine.paymentPwd = true;
                AccountManager.setMine(mine);
            }
            AccountStatus status = AccountManager.getAccountStatus();
            status.paymentPwd = true;
            AccountManager.setAccountStatus(status);
        }
    }

    private void showResetSuccess() {
        // Swaps the input group for the success group and removes up navigation. It then sets
        // resetDone and rebuilds the menu so the menu disappears, and finally hides the keyboard
        // tied to the password view.
        mModifySuccGroup.setVisibility(View.VISIBLE);
        mPayPwdGroup.setVisibility(View.GONE);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
        resetDone = true;
        invalidateOptionsMenu();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(payPwdInputView.getWindowToken(), 0); //强制隐藏键盘
        }
    }

    public void onVerifyError(String text) {
        ToastUtils.show(text);
    }

    public void onPaymentPwdResetSuccess() {
        Log.i("ResetPayPwdActivity", "paymentPwdResetSuccess");
        showResetSuccess();
    }

    public void onSubmitError(String message) {
        ToastUtils.show(message);
    }

    @Override
    public void onBackPressed() {
        // Until success, back only asks for confirmation; the activity closes only if the user
        // agrees in the dialog.
        if (resetDone) {
            super.onBackPressed();
        } else {
            showTipDialog(1);
        }
    }

    private void onNavigationClick() {
        showTipDialog(1);
    }

    /**
     * @param type 1 提示取消设置信息 2 两次输入密码不一致，调出提示
     */
    private void showTipDialog(int type) {
        // Avoids stacking a second dialog on one that is already open.
        if (dialog != null && dialog.isShowing()) return;
        View view = View.inflate(this, R.layout.text_base_dialog, null);
        TextView titleView = view.findViewById(R.id.title);
        TextView cancelView = view.findViewById(R.id.cancel);
        TextView okView = view.findViewById(R.id.ok);
        // Type 1 confirms giving up, with wording that depends on whether this is a first-time
        // setup. Type 2 reports mismatched entries, type 3 a wrong old password, and type 4 a new
        // password equal to the old one.
        if (type == 1) {
            if (from.equals("prefect_pay_pwd") ||
                    from.equals("prefect_pay_funds") ||
                    from.equals("prefect_payment")) {
                titleView.setText(R.string.give_up_prefect_pay_pwd);
            } else {
                titleView.setText(R.string.give_up_reset_pay_pwd);
            }
        } else if (type == 2) {
            titleView.setText(R.string.pay_not_equals);
            cancelView.setVisibility(View.GONE);
            okView.setText(R.string.know);
        } else if (type == 3) {
            titleView.setText(R.string.wrong_pay_pwd);
            cancelView.setText(R.string.forget_pwd);
            okView.setText(R.string.retry);
        } else if (type == 4) {
            titleView.setText(R.string.same_pwd_wiht_old);
            cancelView.setVisibility(View.GONE);
            okView.setText(R.string.know);
        }

        // For a wrong password, Forget rewrites this same dialog into a confirm step. The title
        // shows the account mobile, Cancel closes the dialog, and Send dismisses it and requests a
        // payment-password SMS with empty captcha values.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 3) {
                    titleView.setText(getString(R.string.forget_reset_pwd, AccountManager.getMine().mobile));
                    cancelView.setText(R.string.action_cancel);

                    okView.setText(R.string.send);
                    cancelView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    });
                    okView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            ((ResetPayPwdPresenter) getPresenter()).sendPaymentPwdSms("", "");
                        }
                    });
                } else {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }

            }
        });
        // OK finishes the screen for type 1, and for type 3 clears the input so the old password
        // can be retried. Types 2 and 4 restart from the first entry by clearing both the input
        // and the stored compare value.
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (type == 1) {
                    finish();
                } else if (type == 3) {
                    payPwdInputView.clearInput();
                } else if (type == 4 || type == 2) {
                    mModifyTips.setText(R.string.reset_pay_pwd_tips);
                    payPwdInputView.clearInput();
                    payPwdInputView.setComparePassword("");
                }
            }
        });

        dialog = new androidx.appcompat.app.AlertDialog.Builder(this).create();
        dialog.setCanceledOnTouchOutside(true);
        // The window is adjusted and its content replaced only after show(), once the dialog's
        // window is set up.
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Fixed width of 300 dp, converted to pixels for the window attributes.
        lp.width = DisplayUtils.dipToPx(300.0F);
        window.setAttributes(lp);
        window.setContentView(view);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }


    /**
     * 跳转到验证码界面，滑动块正在显示时延迟500ms
     */
    public void proceedToVerify() {
        // A true result from showCorrectState delays the switch by 500 ms so the passed state
        // stays visible. With no captcha dialog, or a false result, the message is sent at once.
        boolean passed = showCaptchaPassed();
        mHandler.sendEmptyMessageDelayed(1, passed ? 500 : 0);
    }

    /**
     * 保存公钥
     */
    public void savePublicKey(String pub) {
        // Keeps only the base64 body of a PEM key. For example, "-----BEGIN PUBLIC
        // KEY-----\nAB\nCD\n-----END PUBLIC KEY-----\n" is stored as "ABCD", the form encryptPwd
        // parses.
        if (!TextUtils.isEmpty(pub)) {
            AccountManager.setPublicKey(pub.substring(pub.indexOf("\n") + 1,
                    pub.lastIndexOf("-----END PUBLIC KEY-----\n")).replaceAll("\n", ""));
        }
    }

    /**
     * 显示滑动块验证通过状态
     */
    private boolean showCaptchaPassed() {
        boolean passed = false;
        if (captchaDialog != null) {
            passed = captchaDialog.showCorrectState();
        }
        return passed;
    }

    /**
     * 跳转到验证验证码界面
     */
    private void gotoVerifyCode() {
        // Closes the slider first so it does not remain over the SMS-code screen, then opens that
        // screen in reset mode with the account mobile.
        if (captchaDialog != null) {
            captchaDialog.dismiss();
        }
        VerifyCodeActivity.start(this, "reset_pay_pwd", AccountManager.getMine().mobile);
    }

    public void handleSubmitError(String code, String message) {
        // CAPTCHA_REQUIRED opens a new slider, and INVALID_CAPTCHA marks the open one as failed
        // and reloads it. Any other code just shows the message.
        if ("CAPTCHA_REQUIRED".equals(code)) {
            showCaptchaDialog();
        } else if ("INVALID_CAPTCHA".equals(code)) {
            onInvalidCaptcha();
        } else {
            ToastUtils.show(message);
        }
    }


    /**
     * 显示图片验证码
     */
    public void showCaptchaImage(ImgVerify verify) {
        if (captchaDialog != null) {
            captchaDialog.updateCaptcha(verify);
        }
    }

    /**
     * 显示滑块验证码弹框
     */
    private void showCaptchaDialog() {
        // Replaces any earlier slider. A completed slide re-sends the SMS request with the captcha
        // token and angle, and loadCaptcha asks the presenter for an image that showCaptchaImage
        // places in this dialog.
        if (captchaDialog != null) {
            captchaDialog.dismiss();
        }
        captchaDialog = new CaptchaDialog(this);
        captchaDialog.show(new CaptchaDialog.CaptchaListener() {
            @Override
            public void onSlideVerify(String token, int angle) {
                ((ResetPayPwdPresenter) getPresenter()).sendPaymentPwdSms(token, String.valueOf(angle));
            }

            @Override
            public void loadCaptcha() {
                ((ResetPayPwdPresenter) getPresenter()).loadImgVerify();
            }
        });
    }

    /**
     * 图片验证码错误
     */
    private void onInvalidCaptcha() {
        // Shows the failure on the slider, then requests a fresh image for another try.
        if (captchaDialog != null) {
            captchaDialog.showErrorState();
        }
        ((ResetPayPwdPresenter) getPresenter()).loadImgVerify();
    }

    @Override
    public void onPasswordDiffers(String inputtedPassword, String comparePassword) {
        showTipDialog(2);
    }

    @Override
    public void onPasswordMatched(String comparePassword) {
        // The same-as-old check runs before the key check. For example, in the modify flow with an
        // old password of 123456 and a confirmed 123456, a type 4 dialog opens and nothing is
        // sent. The modify flow sends both the encrypted old and new values, the reset flow sends
        // the token, and first-time setup sends an empty old password.
        String encrypted = encryptPwd(comparePassword);
        if (TextUtils.equals(firstPwd, comparePassword)) {
            showTipDialog(4);
        } else if (encrypted == null) {
            ((ResetPayPwdPresenter) getPresenter()).fetchPublicKey();
            ToastUtils.showCentered(R.string.net_tips);
        } else if ("modify_pay_pwd".equals(from)) {
            //修改支付密码时各参数
            ((ResetPayPwdPresenter) getPresenter()).changePaymentPwd(
                    encryptPwd(firstPwd),
                    encrypted
            );
        } else if ("reset_pay_pwd".equals(from)) {
            //重置支付密码时各参数
            ((ResetPayPwdPresenter) getPresenter()).resetPaymentPwd(
                    token,
                    encrypted
            );
        } else if ("prefect_pay_pwd".equals(from)
                || "prefect_pay_funds".equals(from)
                || "prefect_payment".equals(from)) {
            //完善资料页时初次设置支付密码oldPassword不用传
            ((ResetPayPwdPresenter) getPresenter()).changePaymentPwd(
                    "",
                    encrypted
            );
        }
    }

    @Override
    public void onPasswordEntered(String inputtedPassword) {
        // The checks run in this order: network, a verified old password, then mode. In the modify
        // flow, the first entry is sent to verifyPaymentPwd. After onFirstPwdVerified, the second
        // entry becomes the compare value, and the third entry is compared against it by the input
        // view. Reset and first-time modes skip the verification step.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.showCentered(R.string.net_tips);
        } else if (!TextUtils.isEmpty(firstPwd)) {
            payPwdInputView.setComparePassword(inputtedPassword);
            payPwdInputView.clearInput();
            mModifyTips.setText(R.string.reset_pay_pwd_again_tips);
        } else if ("reset_pay_pwd".equals(from)) {
            payPwdInputView.setComparePassword(inputtedPassword);
            payPwdInputView.clearInput();
            mModifyTips.setText(R.string.reset_pay_pwd_again_tips);
        } else if ("modify_pay_pwd".equals(from)) {
            // A missing or unreadable key triggers a refetch and a network tip, and the user has
            // to enter the password again.
            String encrypted = encryptPwd(inputtedPassword);
            if (encrypted == null) {
                ((ResetPayPwdPresenter) getPresenter()).fetchPublicKey();
                ToastUtils.showCentered(R.string.net_tips);
                return;
            }
            ((ResetPayPwdPresenter) getPresenter()).verifyPaymentPwd(inputtedPassword, encrypted);
        } else if ("prefect_pay_pwd".equals(from)
                || "prefect_pay_funds".equals(from)
                || "prefect_payment".equals(from)) {
            payPwdInputView.setComparePassword(inputtedPassword);
            payPwdInputView.clearInput();
            mModifyTips.setText(R.string.reset_pay_pwd_again_tips);
        }
    }

    /**
     * 用公钥加密密码
     */
    private String encryptPwd(String value) {
        // A parse exception or missing key returns null, which each caller treats as a cue to
        // refetch the key and show the network tip.
        PublicKey publicKey = null;
        try {
            publicKey = RsaUtils.getPublicKey(AccountManager.getPublicKey());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (publicKey == null) {
            return null;
        }
        // Encrypts the string's bytes in the platform default charset.
        return RsaUtils.encrypt(value.getBytes(), publicKey);
    }

    @Override
    protected void onDestroy() {
        // Stops a pending verify-code switch from opening a new screen after this one is
        // destroyed.
        mHandler.removeMessages(1);
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_reset_pay_pwd;
    }
}
