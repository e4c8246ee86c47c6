/*
 * Runs the phone-binding screen. onClickNext checks the number and asks the presenter to send a
 * bind SMS with an empty token and angle. The public methods handleBindError, showCaptcha and
 * goNextDelayed then steer the flow. A captcha reply opens CaptchaDialog, whose slide result
 * retries sendBindSms. A passed attempt leads, after an optional 500 ms pause, to
 * VerifyCodeActivity in "bind" mode. Separately, a LoginStatus event received through EventBus
 * sets bindSuccess, which both menu callbacks read, and bindUI must run first because it registers
 * that subscriber.
 */
package com.mivefen.app.module.login.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Group;

import butterknife.BindView;
import butterknife.OnClick;

import com.mivefen.app.R;
import com.mivefen.app.bean.ImgVerify;
import com.mivefen.app.module.base.VActivity;
import com.mivefen.app.module.home.MainActivity;
import com.mivefen.app.module.login.LoginStatus;
import com.mivefen.app.module.login.presenter.BindThirdPresenter;
import com.mivefen.app.module.web.WebActivity;
import com.mivefen.app.navigation.ActivityIntentBuilder;
import com.mivefen.app.network.ServerConfig;
import com.mivefen.app.util.PhoneUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Binds a phone number through the presenter's sendBindSms call. A CAPTCHA_REQUIRED reply opens a
 * slide captcha. A LoginStatus event with status 0 swaps the form for the success view.
 */
public class BindThirdActivity extends VActivity<BindThirdPresenter> {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.bind_phone_et)
    EditText mBindPhone;
    @BindView(R.id.bind_error_tv)
    TextView mBindError;
    @BindView(R.id.agreement)
    TextView mAgreement;
    @BindView(R.id.bind_group)
    Group mBindGroup;
    @BindView(R.id.bind_succ_group)
    Group mBindSuccGroup;

    //Fix up toolbar title
    private TextView toolbarTitleView;

    /**
     * The dialog now on screen, or null before the first CAPTCHA_REQUIRED reply. showCaptchaDialog
     * replaces it, and the handler, showCaptcha and onDestroy all check it for null.
     */
    private CaptchaDialog captchaDialog;

    /**
     * Message 1 is the only one acted on. goNextDelayed posts it, possibly delayed, and onDestroy
     * removes it so navigation cannot fire after the activity is gone.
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

    /**
     * False until a LoginStatus with status 0 arrives. The menu callbacks use it to hide the
     * toolbar menu and to stop the jump back to login.
     */
    private boolean bindSuccess;

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_third;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public Object createPresenter() {
        return newPresenter();
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);

        // Registered here and unregistered in onDestroy, so onBindSucc only receives events while
        // this screen exists.
        EventBus.getDefault().register(this);

        if (mToolbar == null) {
            throw new IllegalArgumentException("you must include a toolbar widget in you layout file");
        }
        //hide default title
        mToolbar.setTitle("");
        // A centered TextView added to the toolbar draws the title in place of the cleared default
        // one.
        setupToolbarTitle();
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        mAgreement.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String agreement = getString(R.string.login_agreement);
        // The agreement text holds two 4-character links, one right after the first space and one
        // right after the last space. For example, if the first space is at index 5, start is 6,
        // and start += 4 passes 10 as the exclusive end, so the span covers indexes 6 to 9.
        int start = agreement.indexOf(" ") + 1;
        builder.append(agreement);
        //服务协议
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebActivity.open(BindThirdActivity.this, ServerConfig.getInstance().getURL() +
                        "/res/api/v1/user/agreement/", getString(R.string.legal_agreement));
            }
        }, start, (start += 4), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mAgreement.setText(builder);
        // start is reused for the second link, and end is exclusive, so this span also covers
        // exactly 4 characters.
        start = agreement.lastIndexOf(" ") + 1;
        int end = start + 4;
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebActivity.open(BindThirdActivity.this, ServerConfig.getInstance().getURL() +
                        "/res/api/v1/user/privacy/", getString(R.string.legal_agreement));
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Setting the builder again after the second span makes the view show both links.
        mAgreement.setText(builder);
        // LinkMovementMethod is what makes the ClickableSpans respond to taps.
        mAgreement.setMovementMethod(LinkMovementMethod.getInstance());

        // phoneFilter drops spaces typed one at a time, and LengthFilter caps the field at 15
        // characters.
        mBindPhone.setFilters(new InputFilter[]{phoneFilter, new InputFilter.LengthFilter(15)});
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // After success the menu is left empty, and supportInvalidateOptionsMenu in onBindSucc
        // triggers this rebuild.
        if (!bindSuccess) {
            getMenuInflater().inflate(R.menu.toolbar_menu, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Before success, any menu item leaves for LoginActivity with 0 and closes this screen.
        // After success, the tapped item is only hidden.
        if (bindSuccess) {
            item.setVisible(false);
        } else {
            LoginActivity.start(BindThirdActivity.this, 0);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public BindThirdPresenter newPresenter() {
        return new BindThirdPresenter();
    }

    /**
     * When the dialog shows its passed state, navigation waits 500 ms so that state stays visible.
     * With no dialog, or no passed state, the message is sent with no delay.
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

    /**
     * Dismisses the captcha before leaving, then passes the phone text as it reads now to
     * VerifyCodeActivity in "bind" mode.
     */
    private void navigateToVerifyCode() {
        if (captchaDialog != null) {
            captchaDialog.dismiss();
        }
        VerifyCodeActivity.start(this, "bind", mBindPhone.getText().toString());
    }

    public void handleBindError(String code, String errorMsg) {
        // The keyboard is hidden before any of the three branches below.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mBindPhone.getWindowToken(), 0); //强制隐藏键盘
        }
        if ("CAPTCHA_REQUIRED".equals(code)) {
            showCaptchaDialog();
        } else if ("INVALID_CAPTCHA".equals(code)) {
            handleInvalidCaptcha();
        } else {
            // Any other code shows the server's message in the error view under the field.
            mBindError.setText(errorMsg);
            mBindError.setVisibility(View.VISIBLE);
        }
    }

    public void showCaptcha(ImgVerify imgVerify) {
        // An image only applies to an existing dialog; one that arrives before showCaptchaDialog
        // has run is dropped.
        if (captchaDialog != null) {
            captchaDialog.updateCaptcha(imgVerify);
        }
    }

    private void showCaptchaDialog() {

        // Any earlier dialog is dismissed so only one captcha is on screen. Its loadCaptcha
        // callback lets the dialog ask the presenter for an image.
        if (captchaDialog != null) {
            captchaDialog.dismiss();
        }
        captchaDialog = new CaptchaDialog(this);
        captchaDialog.show(new CaptchaDialog.CaptchaListener() {
            @Override
            public void onSlideVerify(String token, int angle) {
                // Retries the bind with the slide token and the angle sent as a string.
                getPresenter().sendBindSms(mBindPhone.getText().toString(), token, String.valueOf(angle));
            }

            @Override
            public void loadCaptcha() {
                getPresenter().loadImgVerify();
            }
        });
    }

    //图片验证码拖动失败
    private void handleInvalidCaptcha() {
        // Marks the failed slide on the dialog and asks for a fresh image right away.
        if (captchaDialog != null) {
            captchaDialog.showErrorState();
        }
        getPresenter().loadImgVerify();
    }

    /**
     * Runs on the main thread because it changes views. Statuses other than 0 are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindSucc(LoginStatus status) {
        if (status.getStatus() == 0) {
            // Swaps the form group for the success group and removes the up arrow.
            mBindGroup.setVisibility(View.GONE);
            mBindSuccGroup.setVisibility(View.VISIBLE);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(false);
            }
            bindSuccess = true;
            // Rebuilds the options menu, which onCreateOptionsMenu now leaves empty.
            supportInvalidateOptionsMenu();
        }
    }

    @OnClick(R.id.bind_next_bt)
    public void onClickNext() {
        // An invalid number only reveals the error view, and no request is sent.
        boolean isCorrect = PhoneUtils.isValidPhone(mBindPhone.getText().toString());
        if (isCorrect) {
            // Empty token and angle mean the first attempt is sent without a captcha.
            getPresenter().sendBindSms(mBindPhone.getText().toString(), "", "");
        } else {
            mBindError.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.bind_succ_bt)
    public void onGoHome() {
        MainActivity.launch(BindThirdActivity.this);
        finish();
    }

    /**
     * Returning "" rejects the insertion and null keeps it as typed. Only an insertion that is
     * exactly one space is removed; longer insertions pass unchanged, spaces included.
     */
    private InputFilter phoneFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (" ".equals(source.toString())) return "";
            return null;
        }
    };


    private void setupToolbarTitle() {
        // The TextView is created once and reused, so later calls only reset its text.
        if (toolbarTitleView == null) {
            toolbarTitleView = new TextView(this);
            toolbarTitleView.setTextColor(getResources().getColor(R.color.text_color_1));
            toolbarTitleView.setTextSize(18);
            toolbarTitleView.setGravity(Gravity.CENTER);

            Toolbar.LayoutParams tParam = new Toolbar.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            tParam.gravity = (Gravity.CENTER);
            toolbarTitleView.setLayoutParams(tParam);

            mToolbar.addView(toolbarTitleView);
        }
        toolbarTitleView.setText(R.string.bind_toolbar_title);
    }


    public static void start(Activity activity) {
        ActivityIntentBuilder.create().activity(activity)
                .target(BindThirdActivity.class).start();
    }

    @Override
    protected void onDestroy() {
        // Unregisters first, then dismisses any dialog and drops a pending navigation message, so
        // nothing touches the finished activity.
        EventBus.getDefault().unregister(this);
        if (captchaDialog != null) {
            captchaDialog.dismiss();
        }
        mHandler.removeMessages(1);
        super.onDestroy();
    }
}
