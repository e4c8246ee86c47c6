/*
 * Drives the SMS code screen for several flows chosen by the "from" intent extra: it sets the
 * title and menu, sends the full code to the matching presenter call, and runs a 60 second resend
 * countdown. Tapping the countdown text after it reaches zero asks for a resend with an empty
 * captcha token and angle. A CAPTCHA_REQUIRED reply opens a CaptchaDialog whose slider result goes
 * back through the same resend call, and INVALID_CAPTCHA shows the error and loads a new image.
 * When restartCountDownDelayed is called, the dialog shows its correct icon and a handler message
 * then closes it and restarts the countdown. Success callbacks store account data in
 * AccountManager and move on to the next screen.
 */
package com.mivefen.app.module.login.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.mivefen.app.R;
import com.mivefen.app.bean.ImgVerify;
import com.mivefen.app.bean.Mine;
import com.mivefen.app.bean.User;
import com.mivefen.app.util.DeviceInfo;
import com.mivefen.app.util.ToastUtils;
import com.mivefen.app.module.base.VActivity;
import com.mivefen.app.module.chat.EMManager;
import com.mivefen.app.module.home.MainActivity;
import com.mivefen.app.module.home.mine.settings.mobile.MobileChangeActivity;
import com.mivefen.app.module.home.mine.settings.password.ResetPayPwdActivity;
import com.mivefen.app.module.login.AccountManager;
import com.mivefen.app.module.login.LoginStatus;
import com.mivefen.app.module.login.presenter.VerifyCodePresenter;
import com.mivefen.app.widget.VerifyCodeView;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * 验证码界面
 */

public class VerifyCodeActivity extends VActivity implements View.OnClickListener {
    private static final String TAG = "VerifyCodeActivity";
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.verify_code_view)
    VerifyCodeView mVerifyCodeView;
    @BindView(R.id.count_down_tv)
    TextView mCountDown;
    @BindView(R.id.verify_send_to)
    TextView mSendTo;
    /**
     * Shared by countDown and its task. It is set to null when the count reaches zero so the next
     * countDown builds a fresh Timer, since a cancelled java.util.Timer cannot take new tasks.
     */
    private Timer timer;
    /**
     * Handled values are forget, login, register, bind, modify and reset_pay_pwd; any other value
     * gets no title and no code submission.
     */
    private String from;//进入来源
    private String phoneNum;
    /**
     * Seconds left. Each timer tick decrements it on the UI thread, and restartCountDown puts it
     * back to 60.
     */
    private int countDown = 60;
    private boolean showMenu;

    private CaptchaDialog captchaDialog;

    /**
     * Created with the activity, so it runs on the main thread's looper. Message 1 restarts the
     * countdown, and onDestroy removes pending ones so no restart runs after the screen is gone.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                restartCountDown();
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_verify;
    }

    public VerifyCodePresenter newPresenter() {
        return new VerifyCodePresenter();
    }

    @Override
    public Object createPresenter() {
        return newPresenter();
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        // The toolbar is required; without it the screen fails here rather than later in
        // setSupportActionBar.
        if (null == mToolbar) {
            throw new IllegalArgumentException("you must include a toolbar widget in you layout file");
        } else {
            mToolbar.setTitle("");
        }
        from = getIntent().getStringExtra("from");
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNavigationClick();
            }
        });
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }


        mCountDown.setOnClickListener(this);

        phoneNum = getIntent().getStringExtra("phone_num");
        if (!TextUtils.isEmpty(phoneNum)) {
            // Masks the middle of the number: 12345678901 shows as 123******01. The number needs
            // at least 9 characters or substring throws.
            mSendTo.setText(getString(R.string.login_verify_send_phone,
                    phoneNum.substring(0, 3) + "******" + phoneNum.substring(9)));
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Each source sets the centred title and whether the toolbar menu shows; login and
        // reset_pay_pwd hide it.
        if ("forget".equals(from)) {//忘记密码界面进行手机号码验证
            addToolbarTitle(R.string.reset_password);
            showMenu = true;
        } else if ("login".equals(from)) {//登录界面进入
            addToolbarTitle(R.string.login_title);
            showMenu = false;
        } else if ("register".equals(from)) {
            addToolbarTitle(R.string.register);
            showMenu = true;
        } else if ("bind".equals(from)) {
            addToolbarTitle(R.string.bind_toolbar_title);
            showMenu = true;
        } else if ("modify".equals(from)) {
            addToolbarTitle(R.string.modify_mobile);
            showMenu = true;
        } else if ("reset_pay_pwd".equals(from)) {
            addToolbarTitle(R.string.reset_pay_pwd);
            showMenu = false;
        }

        // Fires when the code view is full. The source picks the request, and reset_pay_pwd sends
        // only the code, without the phone number.
        mVerifyCodeView.setInputCompleteListener(new VerifyCodeView.InputCompleteListener() {
            @Override
            public void onCodeFull() {
                if ("forget".equals(from)) {//忘记密码界面进行手机号码验证
                    ((VerifyCodePresenter) getPresenter()).verifyResetCode(phoneNum, mVerifyCodeView.getEditContent());
                } else if ("login".equals(from)) {//登录界面进入
                    ((VerifyCodePresenter) getPresenter()).loginWithCaptcha(phoneNum, mVerifyCodeView.getEditContent());
                } else if ("register".equals(from)) {
                    ((VerifyCodePresenter) getPresenter()).verifyRegisterCode(phoneNum, mVerifyCodeView.getEditContent());
                } else if ("bind".equals(from)) {
                    ((VerifyCodePresenter) getPresenter()).weixinLogin(phoneNum, mVerifyCodeView.getEditContent(), DeviceInfo.getAndroidId());
                } else if ("modify".equals(from)) {
                    ((VerifyCodePresenter) getPresenter()).bindPhone(phoneNum, mVerifyCodeView.getEditContent(), DeviceInfo.getAndroidId());
                } else if ("reset_pay_pwd".equals(from)) {
                    ((VerifyCodePresenter) getPresenter()).verifyPaymentPwdCode(mVerifyCodeView.getEditContent());
                }
            }

            @Override
            public void onCodeIncomplete() {

            }
        });

        //启动60s倒计时
        countDown();
    }

    private void countDown() {
        // The text stays unclickable until the count reaches zero, so a resend can't be requested
        // while counting.
        mCountDown.setClickable(false);
        mCountDown.setTextColor(getResources().getColor(R.color.text_color_2));

        if (null == timer) {
            timer = new Timer();
        }
        // The Timer runs on its own thread, so each tick posts to the UI thread before changing
        // countDown or any view.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The first tick runs at once, so starting from 60 the text shows 59
                        // immediately, then 58 a second later.
                        countDown--;
                        if (countDown == 0) {
                            // mCountDown is null once the bindings are cleared; the timer is still
                            // stopped in that case.
                            if (null != mCountDown) {
                                mCountDown.setText(R.string.send_again);
                                mCountDown.setClickable(true);
                                mCountDown.setTextColor(getResources().getColor(R.color.verify_code_line));
                            }
                            timer.cancel();
                            timer = null;
                        } else {
                            if (null != mCountDown)
                                mCountDown.setText(getString(R.string.send_again_after, countDown));
                        }
                    }
                });
            }
        };
        // Delay 0 and period 1000 ms: from 60 the count hits 0 on the 60th tick, about 59 s after
        // the first.
        timer.schedule(task, 0, 1000);
    }

    /**
     * Starts this screen with the source and phone number that bindUI reads back.
     */
    public static void start(Activity activity, String from, String phoneNum) {
        com.mivefen.app.navigation.ActivityIntentBuilder.create()
                .activity(activity)
                .target(VerifyCodeActivity.class)
                .putExtraString("from", from)
                .putExtraString("phone_num", phoneNum)
                .start();
    }

    /**
     * 向 toolbar 添加一个居中的标题
     */
    private void addToolbarTitle(int resId) {
        TextView title = new TextView(this);
        title.setTextColor(getResources().getColor(R.color.text_color_1));
        title.setText(resId);
        title.setTextSize(18f);
        title.setGravity(Gravity.CENTER);
        // -2 is WRAP_CONTENT for both sides, and centre gravity places the title in the middle of
        // the toolbar.
        Toolbar.LayoutParams lp = new Toolbar.LayoutParams(-2, -2);
        lp.gravity = Gravity.CENTER;
        title.setLayoutParams(lp);
        mToolbar.addView(title);
    }

    public void navigateToReset(String token, int flag, String src) {
        // reset_pay_pwd goes to the payment password screen without the phone number; every other
        // source, including pwd from login, goes to the login password screen with it. src must
        // not be null.
        if (src.equals("reset_pay_pwd")) {
            ResetPayPwdActivity.start(this, token, src);
        } else {
            ResetPwdActivity.start(this, token, src, phoneNum);
        }
        finish();//关闭当前界面
    }

    public void showVerifyError(String errorMsg) {
        ToastUtils.show(errorMsg);
    }

    /**
     * The account is stored before branching. A user whose password flag is false is sent to set a
     * password with source pwd instead of entering the main screen.
     */
    public void onLoginSuccess(User user) {
        Log.i(TAG, "loginSucc, user.password: " + user.password);

        AccountManager.setToken(user.token);
        AccountManager.setUser(user);
        AccountManager.setUserStatus("phone");
        if (user.password) {
            // LoginStatus 0 is posted for login and bind, while a mobile change posts 1.
            EventBus.getDefault().post(new LoginStatus(0));
            EMManager.getInstance().loginEncrypted(user.sdkUser, user.sdkPwd);
            MainActivity.launch(this);
            finish();
        } else {
            navigateToReset(user.token, 0, "pwd");
        }
    }

    public void showLoginError(String msg) {
        ToastUtils.show(msg);
    }

    /**
     * Same storage as phone login but with status wechat, and the screen just closes instead of
     * opening the main screen.
     */
    public void onBindSuccess(User user) {
        Log.i(TAG, "bindSuccess");
        AccountManager.setToken(user.token);
        AccountManager.setUser(user);
        AccountManager.setUserStatus("wechat");
        EventBus.getDefault().post(new LoginStatus(0));
        EMManager.getInstance().loginEncrypted(user.sdkUser, user.sdkPwd);
        finish();
    }

    public void showBindError(String msg) {
        ToastUtils.show(msg);
    }

    public void onModifySuccess(String mobilePhone) {
        Log.i(TAG, "modifySuccess");
        // Only the mobile field of the cached Mine is changed and then saved back.
        Mine info = com.mivefen.app.module.login.AccountManager.getMine();
        info.mobile = mobilePhone;
        com.mivefen.app.module.login.AccountManager.setMine(info);
        EventBus.getDefault().post(new LoginStatus(1));
        finish();
    }

    public void showModifyError(String msg) {
        com.mivefen.app.util.ToastUtils.show(msg);
    }

    @Override
    public int getMenuId() {
        // 0 when the source hides the menu; the value is showMenu as set in initData.
        return showMenu ? R.menu.toolbar_menu : 0;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item is handled the same way: modify returns to the mobile change screen, and
        // other sources go to the main screen when logged in or to login otherwise. This screen
        // finishes in each case.
        if ("modify".equals(from)) {
            MobileChangeActivity.start(VerifyCodeActivity.this);
        } else {
            if (AccountManager.isLoggedIn()) {
                MainActivity.launch(this);
            } else {
                LoginActivity.start(this, 0);
            }
        }
        finish();
        return super.onOptionsItemSelected(item);
    }

    protected void onNavigationClick() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Pending restarts are dropped first so restartCountDown can't start a new timer after the
        // one below is cancelled.
        mHandler.removeMessages(1);
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.count_down_tv: {
                resendCode();
                break;
            }
        }

    }

    /**
     * The first request goes out with an empty token and angle. If a captcha is required,
     * handleErrorCode opens the slider dialog.
     */
    private void resendCode() {
        // Only the countdown text triggers this, after the count ends; a source outside the six
        // handled sends nothing.
        if ("forget".equals(from)) {//忘记密码界面进行手机号码验证
            ((VerifyCodePresenter) getPresenter()).resendResetSms(phoneNum, "", "");
        } else if ("login".equals(from)) {//登录界面进入
            ((VerifyCodePresenter) getPresenter()).resendLoginSms(phoneNum, "", "");
        } else if ("register".equals(from)) {
            ((VerifyCodePresenter) getPresenter()).resendRegisterSms(phoneNum, "", "");
        } else if ("bind".equals(from)) {
            ((VerifyCodePresenter) getPresenter()).resendBindSms(phoneNum, "", "");
        } else if ("modify".equals(from) || "reset_pay_pwd".equals(from)) {
            ((VerifyCodePresenter) getPresenter()).resendCode(from, phoneNum, "", "");
        }
    }

    /**
     * showCaptchaPassed shows the correct icon. The 500 ms delay leaves that icon visible
     * before restartCountDown dismisses the dialog.
     */
    public void restartCountDownDelayed() {
        // With the dialog open, message 1 arrives 500 ms later; with no dialog it is sent with 0
        // delay and still runs through the handler.
        boolean isCorrect = showCaptchaPassed();
        //true为正确，false为错误
        mHandler.sendEmptyMessageDelayed(1, isCorrect ? 500 : 0);
    }

    private boolean showCaptchaPassed() {
        // False when no dialog was ever opened or the dialog has no state icon yet.
        return captchaDialog != null && captchaDialog.showCorrectState();
    }

    private void restartCountDown() {
        // dismiss does nothing before the dialog is shown. The reference is kept, so a later
        // restart dismisses the same dialog again.
        if (captchaDialog != null) captchaDialog.dismiss();
        countDown = 60;
        countDown();
    }

    public void handleErrorCode(String errorCode, String message) {
        // The keyboard is hidden first so it does not cover the dialog. Codes other than the two
        // captcha ones are ignored here.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(mVerifyCodeView.getWindowToken(), 0);
        if ("CAPTCHA_REQUIRED".equals(errorCode)) {
            showCaptchaDialog();
        } else if ("INVALID_CAPTCHA".equals(errorCode)) {
            handleInvalidCaptcha();
        }
    }

    public void updateCaptcha(ImgVerify imgVerify) {
        // Forwards a loaded captcha; it is ignored when no dialog has been opened.
        if (captchaDialog != null) captchaDialog.updateCaptcha(imgVerify);
    }

    /**
     * A new dialog replaces the reference each time; the source picks the request and the image.
     */
    private void showCaptchaDialog() {
        // Closing the old dialog first keeps a repeated CAPTCHA_REQUIRED from stacking two
        // windows.
        if (captchaDialog != null) captchaDialog.dismiss();
        captchaDialog = new CaptchaDialog(this);
        captchaDialog.show(new CaptchaDialog.CaptchaListener() {
            @Override
            public void onSlideVerify(String token, int angle) {
                // The angle goes out as a string together with the captcha token. Sources other
                // than the four named use the generic resendCode with from.
                if ("forget".equals(from)) {//忘记密码界面进行手机号码验证
                    ((VerifyCodePresenter) getPresenter()).resendResetSms(phoneNum, token, String.valueOf(angle));
                } else if ("login".equals(from)) {//登录界面进入

                    ((VerifyCodePresenter) getPresenter()).resendLoginSms(phoneNum, token, String.valueOf(angle));
                } else if ("register".equals(from)) {
                    ((VerifyCodePresenter) getPresenter()).resendRegisterSms(phoneNum, token, String.valueOf(angle));
                } else if ("bind".equals(from)) {
                    ((VerifyCodePresenter) getPresenter()).resendBindSms(phoneNum, token, String.valueOf(angle));
                } else {
                    ((VerifyCodePresenter) getPresenter()).resendCode(from, phoneNum, token, String.valueOf(angle));
                }
            }

            @Override
            public void loadCaptcha() {
                // Asks for the image that matches the source; the dialog's slider stays disabled
                // until updateCaptcha supplies one.
                if ("forget".equals(from)) {//忘记密码界面进行手机号码验证
                    ((VerifyCodePresenter) getPresenter()).loadResetCaptcha();
                } else if ("login".equals(from)) {//登录界面进入
                    ((VerifyCodePresenter) getPresenter()).loadLoginCaptcha();
                } else if ("register".equals(from)) {
                    ((VerifyCodePresenter) getPresenter()).loadRegisterCaptcha();
                } else {
                    ((VerifyCodePresenter) getPresenter()).loadImgVerify(from);
                }
            }
        });
    }

    private void handleInvalidCaptcha() {
        // The error icon shows first. Once the new image arrives through updateCaptcha, the slider
        // is back at 0, enabled and showing its first thumb.
        if (captchaDialog != null) captchaDialog.showErrorState();
        if ("forget".equals(from)) {//忘记密码界面进行手机号码验证
            ((VerifyCodePresenter) getPresenter()).loadResetCaptcha();
        } else if ("login".equals(from)) {//登录界面进入
            ((VerifyCodePresenter) getPresenter()).loadLoginCaptcha();
        } else if ("register".equals(from)) {
            ((VerifyCodePresenter) getPresenter()).loadRegisterCaptcha();
        } else {
            ((VerifyCodePresenter) getPresenter()).loadImgVerify(from);
        }
    }
}
