/*
 * Screen for changing the account's mobile number: it checks the typed number locally, asks
 * MobileChangePresenter to send an SMS code, and on success opens VerifyCodeActivity with that
 * number. When the server answers with a captcha error code, the screen opens or refreshes a
 * CaptchaDialog. The slide result from that dialog is resubmitted together with the number, and
 * the presenter returns captcha images through showCaptcha. The captchaDialog field and mHandler
 * are shared by the error, captcha and navigation paths. A LoginStatus event with status 1 from
 * EventBus swaps the input form for the success group.
 */
package com.mivefen.app.module.home.mine.settings.mobile;

import android.app.Activity;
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
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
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
import com.mivefen.app.module.login.LoginStatus;
import com.mivefen.app.module.login.ui.CaptchaDialog;
import com.mivefen.app.module.login.ui.VerifyCodeActivity;
import com.mivefen.app.module.web.WebActivity;
import com.mivefen.app.navigation.ActivityIntentBuilder;
import com.mivefen.app.network.ServerConfig;
import com.mivefen.app.util.PhoneUtils;
import com.mivefen.app.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MobileChangeActivity extends VActivity {
   @BindView(R.id.mobile_change_tips)
    TextView mChangeMobileTips;

    @BindView(R.id.modify_phone_num_et)
    EditText mModifyNum;

    @BindView(R.id.agreement)
    TextView mAgreementTv;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.modify_container)
    ConstraintLayout mModifyContainer;

    @BindView(R.id.modify_succ_group)
    Group mSuccGroup;

    @BindView(R.id.error_number)
    TextView mErrorNumber;

    private CaptchaDialog captchaDialog;

    /**
     * Created on the main thread, so it runs on the main looper and is used only to delay
     * navigateToVerify. Message code 1 is the only one acted on, and onDestroy removes pending 1s
     * so navigation cannot start after the screen is gone.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1){
                navigateToVerify();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Drops an inserted chunk only when it is exactly one space, so typing " " adds nothing.
     * Returning null keeps the input unchanged, which means a pasted "138 0000" still keeps its
     * inner space.
     */
    private InputFilter spaceFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (" ".equals(source.toString())){
                return "";
            }
            return null;
        }
    };

    @Override
    public Object createPresenter() {
        return newPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mobile_change;
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        // Registration lasts until onDestroy; onMobileChange receives events only in that window.
        EventBus.getDefault().register(this);

        if (mToolbar == null){
            throw new IllegalArgumentException("you must include a toolbar widget in you layout file");
        }
        // The default title is blanked so that only the centered TextView added by
        // initToolbarTitle appears.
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

        // Formats the bound number from AccountManager.getMine() into the tip string.
        mChangeMobileTips.setText(getString(R.string.change_mobile_tips,
                                    AccountManager.getMine().mobile));

        mAgreementTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        final SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        String rawStr = getString(R.string.login_agreement);
        // Link positions come from the spaces in the localized agreement text. The first link
        // starts right after the first space, the second right after the last space, and each
        // covers exactly 4 characters. For example, if the first space is at index 6, the span
        // covers indices 7 to 10.
        final int firstS = rawStr.indexOf(" ") + 1;
        spannableStringBuilder.append(rawStr);

        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                WebActivity.open(MobileChangeActivity.this, ServerConfig.getInstance().getURL() + "/res/api/v1/user/agreement/",
                        getString(R.string.legal_agreement));
            }
        }, firstS, firstS + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mAgreementTv.setText(spannableStringBuilder);

        final int secondS = rawStr.lastIndexOf(" ") + 1;

        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                WebActivity.open(MobileChangeActivity.this, ServerConfig.getInstance().getURL() + "/res/api/v1/user/privacy/",
                        getString(R.string.legal_agreement));
            }
        }, secondS, secondS + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Setting the builder again after adding the second span makes the TextView show both
        // links.
        mAgreementTv.setText(spannableStringBuilder);

        // Without LinkMovementMethod, touches never reach the ClickableSpan onClick handlers.
        mAgreementTv.setMovementMethod(LinkMovementMethod.getInstance());

        // The space filter runs before the 15-character length cap.
        mModifyNum.setFilters(new InputFilter[]{spaceFilter, new InputFilter.LengthFilter(15)});
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    /**
     * Only a number that passes PhoneUtils.isValidPhone is sent, and the first attempt carries an
     * empty token and captcha. An invalid number shows the error label, which nothing in this
     * class hides again.
     */
    @OnClick(R.id.mobidy_next_bt)
    public void onNextClick(){
        if (PhoneUtils.isValidPhone(mModifyNum.getText().toString())) {
            ((MobileChangePresenter) getPresenter()).submitMobile(mModifyNum.getText().toString(), "", "");
        } else {
            mErrorNumber.setVisibility(View.VISIBLE);
        }
    }

    public MobileChangePresenter newPresenter(){
        return new MobileChangePresenter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending delayed navigation.
        mHandler.removeMessages(1);
        EventBus.getDefault().unregister(this);
    }

    @OnClick(R.id.modify_succ_bt)
    public void onBackToHome(){
        MainActivity.launch(this);
    }

    /**
     * Status 1 hides the form, shows the success group and removes the up arrow; every other
     * status is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMobileChange(LoginStatus status){
        if (status.getStatus() == 1){
            mModifyContainer.setVisibility(View.GONE);
            mSuccGroup.setVisibility(View.VISIBLE);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(false);
            }
        }
    }

    /**
     * Called by the presenter when the SMS request succeeds. With no dialog, or when
     * showCorrectState returns false, the delay is 0, but navigateToVerify still runs on a later
     * main-loop turn rather than inline.
     */
    public void scheduleVerifyNavigation() {
        boolean captcha = showCaptchaPassed();
        // give the captcha dialog time to show its result before leaving
        mHandler.sendEmptyMessageDelayed(1, captcha ? 500 : 0);
    }

    /**
     * False until a captcha dialog has been opened, which covers the first submit with no captcha.
     */
    private boolean showCaptchaPassed() {
        return captchaDialog != null? captchaDialog.showCorrectState() : false;
    }

    /**
     * The number is read when this runs, not when it was submitted, and is passed to
     * VerifyCodeActivity with mode "modify".
     */
    private void navigateToVerify() {
        if (captchaDialog != null) {
            captchaDialog.dismiss();
        }
        VerifyCodeActivity.start(this, "modify", mModifyNum.getText().toString());
    }

    /**
     * Hides the keyboard first so it does not cover the dialog or toast. CAPTCHA_REQUIRED opens a
     * fresh dialog, INVALID_CAPTCHA marks the current one wrong and fetches a new image, and any
     * other code shows the server message.
     */
    public void handleError(String code, String msg) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mModifyNum.getWindowToken(), 0);
        }
        if ("CAPTCHA_REQUIRED".equals(code)) {
            showCaptchaDialog();
        } else if ("INVALID_CAPTCHA".equals(code)) {
            refreshCaptchaDialog();
        } else {
            ToastUtils.show(msg);
        }
    }

    /**
     * An image that arrives while no dialog exists is dropped.
     */
    public void showCaptcha(ImgVerify data) {
        if (captchaDialog != null) {
            captchaDialog.updateCaptcha(data);
        }
    }

    /**
     * Any earlier dialog is dismissed before it is replaced, so the field always refers to the one
     * on screen. The listener's loadCaptcha goes through the presenter and comes back via
     * showCaptcha. onSlideVerify resubmits the number with the token and the angle as a string.
     */
    private void showCaptchaDialog() {
        if (captchaDialog != null) {
            captchaDialog.dismiss();
        }
        captchaDialog = new CaptchaDialog(this);
        captchaDialog.show(new CaptchaDialog.CaptchaListener() {
            @Override
            public void onSlideVerify(String token, int angle) {
                ((MobileChangePresenter) getPresenter()).submitMobile(mModifyNum.getText().toString(), token, String.valueOf(angle));
            }

            @Override
            public void loadCaptcha() {
                ((MobileChangePresenter) getPresenter()).requestCaptcha();
            }
        });
    }

    /**
     * Shows the error state and then requests a new image, which arrives through showCaptcha.
     */
    private void refreshCaptchaDialog() {
        if (captchaDialog != null) {
            captchaDialog.showErrorState();
        }
        ((MobileChangePresenter) getPresenter()).requestCaptcha();
    }

    public static void start(Activity activity) {
        ActivityIntentBuilder.create()
                .activity(activity)
                .target(MobileChangeActivity.class)
                .start();
    }

    private void onNavigationClick() {
        finish();
    }

    /**
     * The -2 arguments are WRAP_CONTENT, and the layout gravity centers the label inside the
     * Toolbar. The size of 18 is in sp, the unit setTextSize uses by default.
     */
    private void initToolbarTitle() {
        TextView textView = new TextView(this);
        textView.setTextColor(getResources().getColor(R.color.text_color_1));
        textView.setText(R.string.modify_mobile);
        textView.setTextSize(18);
        textView.setGravity(Gravity.CENTER);
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(-2, -2);
        params.gravity = Gravity.CENTER;
        textView.setLayoutParams(params);
        mToolbar.addView(textView);
    }
}
