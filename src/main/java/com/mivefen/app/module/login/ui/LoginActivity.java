/*
 * Runs the login screen. A user signs in by phone number plus SMS code (loginMode 1), by phone
 * number plus an RSA-encrypted password (loginMode 2), or through a WeChat authorization request.
 * Taps go through onClick to the step methods, which call LoginPresenter. The public methods
 * onLoginSuccess, onLoginError, onLoginFailure, setImgVerify and goToVerifyCodeDelayed then act on
 * the results. When a CaptchaDialog is completed, its token and angle are sent again through the
 * request for the current mode. bindUI registers with EventBus and onDestroy unregisters, and a
 * LoginStatus of 0 closes the screen.
 */
package com.mivefen.app.module.login.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Group;

import butterknife.BindView;

import com.mivefen.app.R;
import com.mivefen.app.bean.ImgVerify;
import com.mivefen.app.bean.User;
import com.mivefen.app.module.chat.EMManager;
import com.mivefen.app.module.base.VActivity;
import com.mivefen.app.module.home.MainActivity;
import com.mivefen.app.module.login.AccountManager;
import com.mivefen.app.module.login.LoginStatus;
import com.mivefen.app.module.login.presenter.LoginPresenter;
import com.mivefen.app.module.web.WebActivity;
import com.mivefen.app.navigation.ActivityIntentBuilder;
import com.mivefen.app.network.ServerConfig;
import com.mivefen.app.util.DeviceInfo;
import com.mivefen.app.util.KeyboardUtils;
import com.mivefen.app.util.NetworkUtils;
import com.mivefen.app.util.PhoneUtils;
import com.mivefen.app.util.RsaUtils;
import com.mivefen.app.util.SharedPrefsUtils;
import com.mivefen.app.util.ToastUtils;
import com.mivefen.app.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.security.PublicKey;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends VActivity implements View.OnClickListener {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.agreement)
    TextView mAgreementTv;
    @BindView(R.id.login_phone_num_et)
    EditText mLoginPhoneNum;
    @BindView(R.id.login_bt)
    Button mLoginBtn;
    @BindView(R.id.login_register_tv)
    TextView mRegister;
    @BindView(R.id.login_type_tv)
    TextView mPwdLogin;
    @BindView(R.id.login_wechat)
    ImageView mWechatLogin;
    @BindView(R.id.error_number)
    TextView mErrorNumber;
    @BindView(R.id.pwd_group)
    Group mPwdGroup;
    @BindView(R.id.forget_pwd)
    TextView mForgetPwd;
    @BindView(R.id.login_phone_pwd_et)
    EditText mLoginPhonePwd;
    @BindView(R.id.show_pwd_iv)
    ImageView mShowPwd;
    @BindView(R.id.clear_phone_iv)
    ImageView mClearPhone;
    @BindView(R.id.clear_pwd_iv)
    ImageView mClearPwd;

    /**
     * Message code that makes mHandler open the verify-code screen. goToVerifyCodeDelayed posts
     * it, and onDestroy drops it if it is still pending.
     */
    private static final int MSG_LOGIN_VERIFY_CODE = 1;
    /**
     * 1 means code mode and 2 means password mode. Only switchLoginMode changes it, and
     * submitLogin, the text watcher and the captcha listener all branch on it.
     */
    private int loginMode = 1;
    private IWXAPI wxApi;
    /**
     * Kept in step with the password field's transformation and the eye icon by
     * togglePasswordVisibility.
     */
    private boolean pwdVisible;
    /**
     * Centered title view that setToolbarTitle adds to the toolbar on first use and reuses after
     * that.
     */
    private TextView toolbarTitle;

    /**
     * The last captcha dialog created. dismissImgVerify leaves the reference in place, and
     * showImgVerify replaces it.
     */
    private CaptchaDialog imgVerifyDialog;

    /**
     * Kept so onDestroy removes the same layout listener that bindUI added.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;


    /**
     * Built with no Looper argument while the activity is created, so it handles messages on that
     * thread, and the delayed navigation runs there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_LOGIN_VERIFY_CODE) {
                goToVerifyCode();
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public Object createPresenter() {
        return newLoginPresenter();
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        // Lets onAccountChange receive LoginStatus events until onDestroy unregisters.
        EventBus.getDefault().register(this);
        if (mToolbar == null)
            throw new IllegalArgumentException("you must include a toolbar widget in you layout file");
        mToolbar.setTitle("");
        setToolbarTitle(R.string.login_title);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
        mAgreementTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        String tipsStr = getString(R.string.login_agreement);
        // The two links are found by spaces in the localized text. The four characters after the
        // first space open the agreement page, and the four after the last space open the privacy
        // page. For example, with the first space at index 6, the span covers indices 7 to 10.
        int aIndex = tipsStr.indexOf(" ");
        spannableStringBuilder.append(tipsStr);
        ClickableSpan agreement = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebActivity.open(LoginActivity.this, ServerConfig.getInstance().getURL() + "/res/api/v1/user/agreement/", getString(R.string.legal_agreement));
            }
        };
        spannableStringBuilder.setSpan(agreement, aIndex + 1, aIndex + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mAgreementTv.setText(spannableStringBuilder);
        int privacyIndex = tipsStr.lastIndexOf(" ");
        ClickableSpan privacy = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebActivity.open(LoginActivity.this, ServerConfig.getInstance().getURL() + "/res/api/v1/user/privacy/", getString(R.string.legal_agreement));
            }
        };
        spannableStringBuilder.setSpan(privacy, privacyIndex + 1, privacyIndex + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mAgreementTv.setText(spannableStringBuilder);
        // Without LinkMovementMethod the ClickableSpans would draw but not respond to taps.
        mAgreementTv.setMovementMethod(LinkMovementMethod.getInstance());

        // Drops a typed single space and caps the number at 15 characters.
        mLoginPhoneNum.setFilters(new InputFilter[]{spaceFilter, new InputFilter.LengthFilter(15)});
        LoginTextWatcher textWatcher = new LoginTextWatcher();
        mLoginPhoneNum.addTextChangedListener(textWatcher);
        mLoginPhonePwd.addTextChangedListener(textWatcher);
        mLoginBtn.setOnClickListener(this);
        mRegister.setOnClickListener(this);
        mPwdLogin.setOnClickListener(this);
        mWechatLogin.setOnClickListener(this);
        mShowPwd.setOnClickListener(this);
        mForgetPwd.setOnClickListener(this);
        mClearPhone.setOnClickListener(this);
        mClearPwd.setOnClickListener(this);
        keyboardListener = KeyboardUtils.addGlobalLayoutListener(this,null);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Password login needs a stored public key, so one is requested at start when none is
        // saved.
        if (TextUtils.isEmpty(AccountManager.getPublicKey())) {
            ((LoginPresenter) getPresenter()).loadPublicKey();
        }
    }

    public LoginPresenter newLoginPresenter() {
        return new LoginPresenter();
    }

    private void setToolbarTitle(int titleId) {
        if (null == toolbarTitle) {
            toolbarTitle = new TextView(this);
            toolbarTitle.setTextColor(getResources().getColor(R.color.text_color_1));
            toolbarTitle.setTextSize(18);
            toolbarTitle.setGravity(Gravity.CENTER);
            Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            toolbarTitle.setLayoutParams(layoutParams);
            mToolbar.addView(toolbarTitle);
        }
        toolbarTitle.setText(titleId);
    }

    /**
     * Opens this screen from another activity, adding the given intent flags.
     */
    public static void start(Activity activity, int flags) {
        ActivityIntentBuilder.create().activity(activity).target(LoginActivity.class).addFlags(flags).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_bt:
                submitLogin();
                break;
            case R.id.forget_pwd:
                openForgetPwd();
                break;
            case R.id.login_register_tv:
                openRegister();
                break;
            case R.id.login_type_tv:
                switchLoginMode();
                break;
            case R.id.login_wechat:
                loginWithWechat();
                break;
            case R.id.show_pwd_iv:
                togglePasswordVisibility();
                break;
            case R.id.clear_phone_iv:
                clearPhone();
                break;
            case R.id.clear_pwd_iv:
                clearPwd();
                break;
            // Closing the captcha only dismisses the dialog. No request is made.
            case R.id.img_verify_close:
                dismissImgVerify();
                break;
            default:
                break;
        }
    }

    private void dismissImgVerify() {
        if (null != imgVerifyDialog) {
            imgVerifyDialog.dismiss();
        }
    }

    /**
     * 忘记密码
     */
    private void openForgetPwd() {
        ForgetPwdActivity.start(this);
    }

    /**
     * 密码可见
     */
    private void togglePasswordVisibility() {
        // HideReturnsTransformationMethod shows the characters as typed, and
        // PasswordTransformationMethod masks them again.
        if (pwdVisible) {
            mLoginPhonePwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            pwdVisible = false;
            mShowPwd.setImageResource(R.drawable.login_icon_visible);
        } else {
            mLoginPhonePwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            pwdVisible = true;
            mShowPwd.setImageResource(R.drawable.login_icon_invisible);
        }
        // 光标移到末尾
        mLoginPhonePwd.setSelection(mLoginPhonePwd.getText().toString().length());
    }

    /**
     * 提交登录
     */
    private void submitLogin() {
        // The network check runs first, so an offline tap shows the network tip even when the
        // number is invalid. An invalid number only shows the error label.
        boolean isValidPhone = PhoneUtils.isValidPhone(mLoginPhoneNum.getText().toString());
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.showCentered(R.string.net_tips);
        } else if (isValidPhone) {
            if (loginMode == 2) {
                // The first attempt carries an empty token and angle. The captcha dialog
                // supplies real values on retry.
                loginWithPassword("", "");
            } else {
                ((LoginPresenter) getPresenter()).sendLoginSms(mLoginPhoneNum.getText().toString(), "", "");
            }
        } else {
            mErrorNumber.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Expects PEM text. start skips the header line, and end stops before the footer, which must
     * be present. For BEGIN line, AB, CD, END line, the stored value is ABCD. Empty or null input
     * leaves the stored key unchanged.
     */
    public void savePublicKey(String publicKey) {
        if (!TextUtils.isEmpty(publicKey)) {
            // 去掉PEM首行、尾行和换行
            int start = publicKey.indexOf("\n") + 1;
            int end = publicKey.lastIndexOf("-----END PUBLIC KEY-----\n");
            AccountManager.setPublicKey(publicKey.substring(start, end).replaceAll("\n", ""));
        }
    }

    private void loginWithPassword(String token, String angle) {
        try {
            // This needs the stored public key. On failure no login request is sent, the key is
            // requested again and a tip is shown.
            PublicKey pubKey = RsaUtils.getPublicKey(AccountManager.getPublicKey());
            // getBytes uses the platform default charset. The ciphertext goes to the presenter
            // along with the phone number, the captcha values and the Android ID.
            String encryptedPwd = RsaUtils.encrypt(mLoginPhonePwd.getText().toString().getBytes(), pubKey);
            ((LoginPresenter) getPresenter()).login(mLoginPhoneNum.getText().toString(), encryptedPwd, token, angle, DeviceInfo.getAndroidId());
        } catch (Exception e) {
            e.printStackTrace();
            ((LoginPresenter) getPresenter()).loadPublicKey();
            ToastUtils.showCentered(R.string.net_tips);
        }
    }

    private void openRegister() {
        RegisterActivity.start(this);
    }

    /**
     * 切换登录模式
     */
    private void switchLoginMode() {
        // Entering password mode disables the button until the text watcher sees both fields
        // filled. Returning to code mode enables it, because only the number is needed there and
        // submitLogin checks that number.
        if (loginMode == 1) {
            mPwdGroup.setVisibility(View.VISIBLE);
            setToolbarTitle(R.string.login_pwd);
            mPwdLogin.setText(R.string.login_title);
            mLoginBtn.setText(R.string.login);
            mLoginBtn.setEnabled(false);
            loginMode = 2;
        } else if (loginMode == 2) {
            mPwdGroup.setVisibility(View.GONE);
            setToolbarTitle(R.string.login_title);
            mPwdLogin.setText(R.string.login_pwd_login);
            mLoginBtn.setText(R.string.login_mms_code);
            mLoginBtn.setEnabled(true);
            loginMode = 1;
        }
        // Both fields are emptied on every switch, which also fires the text watcher with empty
        // text.
        mErrorNumber.setVisibility(View.GONE);
        mLoginPhoneNum.setText("");
        mLoginPhonePwd.setText("");
        mClearPhone.setVisibility(View.GONE);
    }

    private void loginWithWechat() {
        // A new API object is created and registered on each tap.
        wxApi = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        if (!wxApi.isWXAppInstalled()) {
            ToastUtils.show(getString(R.string.weixin_not_install));
        } else if (wxApi.getWXAppSupportAPI() < 620823552) {
            ToastUtils.show(getString(R.string.please_update_weixin));
            finish();
        } else {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            // A random state is saved under WXEntryActivity.KEY_AUTH_STATE before sendReq, so the
            // stored value exists before any reply.
            req.state = UUID.randomUUID().toString();
            SharedPrefsUtils.put(WXEntryActivity.KEY_AUTH_STATE, req.state);
            wxApi.sendReq(req);
        }
    }

    /**
     * The clear icons are hidden only here, in clearPwd and on a mode switch, because the text
     * watcher only ever shows them.
     */
    private void clearPhone() {
        mLoginPhoneNum.setText("");
        mClearPhone.setVisibility(View.GONE);
    }

    private void clearPwd() {
        mLoginPhonePwd.setText("");
        mClearPwd.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountChange(LoginStatus status) {
        // Status 0 is what onLoginSuccess posts, so a successful login closes this screen and any
        // other registered instance.
        if (status.getStatus() == 0) {
            finish();
        }
    }


    /**
     * Token, user and status are stored before the chat login, the LoginStatus event and the
     * MainActivity launch. Code reacting to the event therefore finds the account already saved.
     */
    public void onLoginSuccess(User user) {
        Log.d("LoginActivity", "loginSucc");
        dismissImgVerify();
        AccountManager.setToken(user.token);
        AccountManager.setUser(user);
        AccountManager.setUserStatus("phone");
        EMManager.getInstance().loginEncrypted(user.sdkUser, user.sdkPwd);
        EventBus.getDefault().post(new LoginStatus(0));
        MainActivity.launch(this);
        finish();
    }

    /**
     * CAPTCHA_REQUIRED opens a fresh captcha. INVALID_CAPTCHA marks the current one wrong and
     * requests a new image. Any other code closes the captcha and shows msg in the error label.
     */
    public void onLoginError(String errCode, String msg) {
        if ("CAPTCHA_REQUIRED".equals(errCode)) {
            showImgVerify();
        } else if ("INVALID_CAPTCHA".equals(errCode)) {
            onInvalidCaptcha();
        } else {
            dismissImgVerify();
            mErrorNumber.setVisibility(View.VISIBLE);
            mErrorNumber.setText(msg);
        }
    }

    /**
     * A captcha image that arrives when no dialog has been created is dropped.
     */
    public void setImgVerify(ImgVerify imgVerify) {
        if (null != imgVerifyDialog) {
            imgVerifyDialog.updateCaptcha(imgVerify);
        }
    }

    //跳转到验证码页面，图形验证框显示时延迟500ms
    public void goToVerifyCodeDelayed() {
        // showCaptchaPassed returns false when there is no dialog, which gives a delay of 0
        // instead of 500 ms.
        boolean passed = showCaptchaPassed();
        mHandler.sendEmptyMessageDelayed(MSG_LOGIN_VERIFY_CODE, passed ? 500 : 0);
    }

    private boolean showCaptchaPassed() {
        if (null != imgVerifyDialog) {
            return imgVerifyDialog.showCorrectState();
        }
        return false;
    }

    /**
     * Passes "login" as the purpose, together with the typed number.
     */
    private void goToVerifyCode() {
        dismissImgVerify();
        VerifyCodeActivity.start(this, "login", mLoginPhoneNum.getText().toString());
    }

    /**
     * Routes codes the same way as onLoginError, but hides the keyboard first and shows other
     * errors as a toast.
     */
    public void onLoginFailure(String errCode, String msg) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (null != imm) {
            imm.hideSoftInputFromWindow(mLoginPhoneNum.getWindowToken(), 0);
        }
        if ("CAPTCHA_REQUIRED".equals(errCode)) {
            showImgVerify();
        } else if ("INVALID_CAPTCHA".equals(errCode)) {
            onInvalidCaptcha();
        } else {
            ToastUtils.show(msg);
            dismissImgVerify();
        }
    }

    /**
     * The wrong-answer state is shown before a new image is requested, even when no dialog exists.
     */
    private void onInvalidCaptcha() {
        if (null != imgVerifyDialog) {
            imgVerifyDialog.showErrorState();
        }

        ((LoginPresenter) getPresenter()).loadImgVerify();
    }

    /**
     * Any previous dialog is dismissed before the field is replaced, so this method leaves at most
     * one captcha open.
     */
    private void showImgVerify() {
        dismissImgVerify();
        imgVerifyDialog = new CaptchaDialog(this);
        imgVerifyDialog.show(new CaptchaDialog.CaptchaListener() {
            @Override
            public void onSlideVerify(String token, int angle) {
                // The captcha result is routed by mode. Code mode re-sends the code request and
                // password mode repeats the login, both with the token and angle.
                if (loginMode == 1) {
                    ((LoginPresenter) getPresenter()).sendLoginSms(mLoginPhoneNum.getText().toString(), token, String.valueOf(angle));
                } else if (loginMode == 2) {
                    loginWithPassword(token, String.valueOf(angle));
                }
            }

            // Image requests from the dialog go straight to the presenter.
            @Override
            public void loadCaptcha() {
                ((LoginPresenter) getPresenter()).loadImgVerify();
            }
        });
    }

    /**
     * One watcher serves both fields, so each check reads both EditTexts rather than the changed
     * text s.
     */
    class LoginTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // A number with an empty password keeps the button disabled, and any change in code
            // mode leaves the button state alone.
            if (loginMode == 2) {
                if (mLoginPhoneNum.getText().length() > 0
                        && mLoginPhonePwd.getText().length() > 0) {
                    mLoginBtn.setEnabled(true);
                } else {
                    mLoginBtn.setEnabled(false);
                }
            }

            if (mLoginPhoneNum.getText().length() > 0) {
                mClearPhone.setVisibility(View.VISIBLE);
            }
            if (mLoginPhonePwd.getText().length() > 0) {
                mClearPwd.setVisibility(View.VISIBLE);
            }
            // Any edit hides the error label, including the clears made on a mode switch.
            mErrorNumber.setVisibility(View.GONE);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Drops only an input chunk that is exactly one space. Returning null keeps any other input,
     * so pasted "1 2" keeps its space.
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
    protected void onDestroy() {
        // Removes the keyboard listener and pending messages, so no delayed navigation runs after
        // destroy. EventBus unregistration happens after super.onDestroy.
        KeyboardUtils.removeGlobalLayoutListener(this,keyboardListener);
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }
}
