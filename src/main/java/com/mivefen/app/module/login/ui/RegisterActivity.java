/*
 * Runs the phone-number step of registration and the slider captcha that the server can demand
 * before a code is sent. Tapping the button checks the number locally, then asks RegisterPresenter
 * to register it with an empty captcha token and angle. A CAPTCHA_REQUIRED failure opens a
 * CaptchaDialog, whose slide result is sent back to the same presenter call. After a successful
 * check, scheduleVerifyCode posts a delayed Handler message that opens VerifyCodeActivity in
 * "register" mode. The screen also listens on EventBus and closes itself once a LoginStatus of 0
 * is posted.
 */
package com.mivefen.app.module.login.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.mivefen.app.R;
import com.mivefen.app.bean.ImgVerify;
import com.mivefen.app.module.base.VActivity;
import com.mivefen.app.module.login.LoginStatus;
import com.mivefen.app.module.login.presenter.RegisterPresenter;
import com.mivefen.app.module.web.WebActivity;
import com.mivefen.app.navigation.ActivityIntentBuilder;
import com.mivefen.app.network.ServerConfig;
import com.mivefen.app.util.PhoneUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RegisterActivity extends VActivity implements View.OnClickListener {
    @BindView(R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.register_phone_num_et) EditText mRegisterPhone;
    @BindView(R.id.register_error_number) TextView mErrorNumber;
    @BindView(R.id.register_bt) Button mRegisterNext;
    @BindView(R.id.register_agreement) TextView mRegisterAgreement;

    private TextView titleView;
    /**
     * Stays null until the first CAPTCHA_REQUIRED failure; after that it holds the most recent
     * dialog, because showCaptchaDialog replaces it each time.
     */
    private CaptchaDialog captchaDialog;

    /**
     * Message 1 is the only one handled. It is sent by scheduleVerifyCode and cleared in
     * onDestroy, so the code screen cannot open after this activity is gone.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                openVerifyCode();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Drops an insertion only when it is exactly one space, such as a typed space; returning null
     * keeps every other edit as is. A paste like "1 2" is not exactly one space, so it passes
     * through unchanged.
     */
    private InputFilter spaceFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (" ".equals(source.toString())) {
                return "";
            }

            return null;
        }
    };

    @Override
    public Object createPresenter() {
        return createRegisterPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // ignore
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        // Registered here and unregistered in onDestroy, so onAccountChange only receives events
        // while the activity exists.
        EventBus.getDefault().register(this);
        if (mToolbar == null) {
            throw new IllegalArgumentException("you must include a toolbar widget in you layout file");
        } else {
            mToolbar.setTitle("");
            setToolbarTitle(R.string.register);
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
        }

        mRegisterAgreement.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);

        SpannableStringBuilder style1 = new SpannableStringBuilder();

        String phoneContent = getString(R.string.login_agreement);

        // 设置《服务条款》
        int start = phoneContent.indexOf(" ") + 1;
        style1.append(phoneContent);
        // The clickable range is the four characters right after the first space in
        // login_agreement. The resource text must keep that layout, or the link will cover the
        // wrong characters.
        style1.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebActivity.open(RegisterActivity.this, ServerConfig.getInstance().getURL() + "/res/api/v1/user/agreement/", getString(R.string.legal_agreement));
            }
        }, start, start + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mRegisterAgreement.setText(style1);

        // 设置《隐私政策
        start = phoneContent.lastIndexOf(" ") + 1;
        // The second link uses the same four-character rule, counted from the last space, and is
        // added to the same builder.
        style1.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebActivity.open(RegisterActivity.this, ServerConfig.getInstance().getURL() + "/res/api/v1/user/privacy/", getString(R.string.legal_agreement));
            }
        }, start, start + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mRegisterAgreement.setText(style1);

        //开启相关连接
        mRegisterAgreement.setMovementMethod(LinkMovementMethod.getInstance());

        // Spaces are removed before the 15-character cap is applied.
        mRegisterPhone.setFilters(new InputFilter[] {spaceFilter, new InputFilter.LengthFilter(15)});

        mRegisterNext.setOnClickListener(this);
    }

    public RegisterPresenter createRegisterPresenter() {
        return new RegisterPresenter();
    }

    private void setToolbarTitle(int resId) {
        if (titleView == null) {
            titleView = new TextView(this);
            titleView.setTextColor(getResources().getColor(R.color.text_color_1));
            titleView.setTextSize(18);
            titleView.setGravity(Gravity.CENTER);
            Toolbar.LayoutParams params = new Toolbar.LayoutParams(
                    Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            titleView.setLayoutParams(params);
            mToolbar.addView(titleView);
        }
        titleView.setText(resId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item leads here: it returns to the login screen with RESULT_CANCELED and
        // closes this one. The toolbar's back arrow instead only finishes.
        LoginActivity.start(this, Activity.RESULT_CANCELED);
        finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public int getMenuId() {
        return R.menu.toolbar_menu;
    }

    private void onNavigationClick() {
        finish();
    }

    /**
     * When the dialog reports its correct state, the verify screen opens after 500 ms so that
     * state stays visible. Otherwise it opens at once (0 ms), which is also the case when no
     * dialog was ever shown.
     */
    public void scheduleVerifyCode() {
        boolean delay = showCaptchaPassed();
        mHandler.sendEmptyMessageDelayed(1, delay ? 500 : 0);
    }

    private boolean showCaptchaPassed() {
        if (captchaDialog != null) {
            return captchaDialog.showCorrectState();
        }

        return false;
    }

    /**
     * Closes the captcha dialog before opening the code screen, passing "register" and whatever
     * phone text is in the field at that moment.
     */
    private void openVerifyCode() {
        if (captchaDialog != null) {
            captchaDialog.dismiss();
        }

        // open verify code
        VerifyCodeActivity.start(this, "register", mRegisterPhone.getText().toString());
    }

    /**
     * The keyboard is hidden for any failure code. Only the two captcha codes change the screen;
     * other codes produce no further visible reaction here.
     */
    public void onRegisterFailed(String errCode, String errMsg) {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(mRegisterPhone.getWindowToken(), 0);
        }
        if ("CAPTCHA_REQUIRED".equals(errCode)) {
            showCaptchaDialog();
        } else if ("INVALID_CAPTCHA".equals(errCode)) {
            onInvalidCaptcha();
        }
    }

    /**
     * A captcha image that arrives while no dialog exists is ignored.
     */
    public void setCaptchaImage(ImgVerify verify) {
        if (captchaDialog != null) {
            captchaDialog.updateCaptcha(verify);
        }
    }

    /**
     * Any earlier dialog is dismissed before a new one is built, so only one captcha dialog is
     * shown at a time.
     */
    private void showCaptchaDialog() {
        if (captchaDialog != null) {
            captchaDialog.dismiss();
        }
        captchaDialog = new CaptchaDialog(this);
        captchaDialog.show(new CaptchaDialog.CaptchaListener() {
            @Override
            public void onSlideVerify(String token, int angle) {
                // Resubmits registration with the current phone text plus the slider token and the
                // angle as a decimal string.
                RegisterPresenter presenter = (RegisterPresenter) getPresenter();
                presenter.registerAccount(mRegisterPhone.getText().toString(),
                        token, String.valueOf(angle));
            }

            @Override
            public void loadCaptcha() {
                RegisterPresenter presenter = (RegisterPresenter) getPresenter();
                presenter.loadImgVerify();
            }
        });
    }

    /**
     * Marks the current dialog as failed and asks for a new image, which later comes back through
     * setCaptchaImage.
     */
    private void onInvalidCaptcha() {
        if (captchaDialog != null) {
            captchaDialog.showErrorState();
        }
        RegisterPresenter presenter = (RegisterPresenter) getPresenter();
        presenter.loadImgVerify();
    }

    public static void start(Activity context) {
        ActivityIntentBuilder.create()
                .activity(context)
                .target(RegisterActivity.class)
                .start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_bt:
                next();
                break;
        }
    }

    /**
     * Runs on the main thread. Status 0 closes this screen; ResetPwdActivity posts that status
     * once registration completes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountChange(LoginStatus status) {
        if (status.getStatus() == 0) {
            finish();
        }
    }

    private void next() {
        // A failed check only shows the error label; no request is sent.
        if (PhoneUtils.isValidPhone(mRegisterPhone.getText().toString())) {
            ((RegisterPresenter) getPresenter()).registerAccount(
                    mRegisterPhone.getText().toString(), "", "");
        } else {
            mErrorNumber.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending message 1 is removed so openVerifyCode cannot run on a destroyed activity.
        mHandler.removeMessages(1);
        EventBus.getDefault().unregister(this);
    }
}
