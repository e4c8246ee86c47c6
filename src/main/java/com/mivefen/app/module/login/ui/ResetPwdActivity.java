/*
 * Sets the password for three flows chosen by the "from" extra: "register" and "forget" send the
 * phone number and token, and "pwd" changes the signed-in user's password. Before sending, the
 * password is checked for a match and for a length of 8 to 16. It is then RSA-encrypted with a
 * public key that AccountManager stores and that is fetched when missing. Every success path ends
 * in onResetComplete. That method swaps in the success view group, stores the user and token,
 * posts LoginStatus(0) and signs in to the chat SDK.
 */
package com.mivefen.app.module.login.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Group;

import butterknife.BindView;
import butterknife.OnClick;

import com.mivefen.app.R;
import com.mivefen.app.bean.User;
import com.mivefen.app.module.base.VActivity;
import com.mivefen.app.module.chat.EMManager;
import com.mivefen.app.module.home.MainActivity;
import com.mivefen.app.module.login.AccountManager;
import com.mivefen.app.module.login.LoginStatus;
import com.mivefen.app.module.login.presenter.ResetPasswordPresenter;
import com.mivefen.app.navigation.ActivityIntentBuilder;
import com.mivefen.app.util.RsaUtils;
import com.mivefen.app.util.ToastUtils;

import java.security.PublicKey;

import org.greenrobot.eventbus.EventBus;

public class ResetPwdActivity extends VActivity {
    @BindView(R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.pwd_et1) EditText mPwd1;
    @BindView(R.id.pwd_et2) EditText mPwd2;
    @BindView(R.id.reset_error_tv) TextView mResetError;
    @BindView(R.id.forget_next_bt) Button mSubmit;
    @BindView(R.id.reset_pwd_tv) TextView mTips;
    @BindView(R.id.reset_succ_tv) TextView mSuccTips;
    @BindView(R.id.reset_pwd_group) Group mResetGroup;
    @BindView(R.id.reset_succ_group) Group mResetSuccGroup;

    /**
     * Holds "register", "forget" or "pwd" from the intent; it chooses both the title and the
     * presenter call made on submit.
     */
    private String from;
    private String phoneNum;
    private String token;

    /**
     * Becomes true in showSuccessState. From then on, the toolbar menu is not inflated and its
     * items only hide themselves.
     */
    private boolean passwordSet;

    @Override
    public Object createPresenter() {
        return createResetPwdPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_reset_pwd;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The key is fetched here only when none is stored yet. onSubmitClick fetches it again if
        // encryption fails.
        if (TextUtils.isEmpty(AccountManager.getPublicKey())) {
            ((ResetPasswordPresenter) getPresenter()).fetchPublicKey();
        }
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);

        if (mToolbar == null) {
            throw new IllegalArgumentException("you must include a toolbar widget in you layout file");
        } else {
            mToolbar.setTitle("");
            from = getIntent().getStringExtra("from");
            phoneNum = getIntent().getStringExtra("phone_num");
            token = getIntent().getStringExtra("token");
            // "register" and "pwd" share a title and hint. With any other value, no title view is
            // added.
            if ("register".equals(from) || "pwd".equals(from)) {
                setToolbarTitle(R.string.register);
                mTips.setText(R.string.set_pwd);
            } else if ("forget".equals(from)) {
                setToolbarTitle(R.string.reset_password);
            }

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
    }

    public ResetPasswordPresenter createResetPwdPresenter() {
        return new ResetPasswordPresenter();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // supportInvalidateOptionsMenu in showSuccessState calls this again, so the menu
        // disappears once the password is set.
        if (!passwordSet) {
            getMenuInflater().inflate(R.menu.toolbar_menu, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    private void setToolbarTitle(int resId) {
        TextView titleView = new TextView(this);
        titleView.setTextColor(getResources().getColor(R.color.text_color_1));
        titleView.setText(resId);
        titleView.setTextSize(18);
        titleView.setGravity(Gravity.CENTER);
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(
                Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        titleView.setLayoutParams(params);
        mToolbar.addView(titleView);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (passwordSet) {
            item.setVisible(false);
        } else {
            // Before success, leaving through the menu goes home if a session exists and to login
            // otherwise.
            if (AccountManager.isLoggedIn()) {
                MainActivity.launch(this);
            } else {
                LoginActivity.start(this, Activity.RESULT_CANCELED);
            }
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.forget_next_bt)
    public void onSubmitClick() {
        String pwd1 = mPwd1.getText().toString();
        String pwd2 = mPwd2.getText().toString();
        // The checks run in order, so only the first failure is shown. For example, "abc" entered
        // twice passes the match check and fails as too short; lengths 8 to 16 inclusive are
        // accepted.
        if (!pwd1.equals(pwd2)) {
            mResetError.setText(R.string.reset_pwd_error_not_equals);
            mResetError.setVisibility(View.VISIBLE);
        } else if (pwd1.length() < 8) {
            mResetError.setText(R.string.reset_pwd_error_short);
            mResetError.setVisibility(View.VISIBLE);
        } else if (pwd1.length() > 16) {
            mResetError.setText(R.string.reset_pwd_error_long);
            mResetError.setVisibility(View.VISIBLE);
        } else {
            String encrypted = encryptPassword(pwd1);
            // An empty result means encryption threw, usually because no usable key is stored. The
            // user sees a network tip and a new key fetch starts.
            if (TextUtils.isEmpty(encrypted)) {
                ToastUtils.showCentered(R.string.net_tips);
                ((ResetPasswordPresenter) getPresenter()).fetchPublicKey();
                return;
            }
            // Any "from" value other than these three makes the button do nothing after
            // validation. The "pwd" path sends neither the phone number nor the token.
            if ("register".equals(from)) {
                ((ResetPasswordPresenter) getPresenter()).register(
                        phoneNum, encrypted, token);
            } else if ("forget".equals(from)) {
                ((ResetPasswordPresenter) getPresenter()).resetPassword(
                        phoneNum, encrypted, token);
            } else if ("pwd".equals(from)) {
                // change password
                ((ResetPasswordPresenter) getPresenter()).changePassword("",
                        encrypted);
            }
        }
    }

    /**
     * Expects a PEM string. Everything up to the first newline (the header) is removed, the body
     * is taken up to the last "-----END PUBLIC KEY-----\n", and the body's line breaks are joined
     * into one Base64 string for AccountManager. An empty or null key is ignored.
     */
    public void saveRsaPublicKey(String key) {
        if (!TextUtils.isEmpty(key)) {
            // strip the PEM header and footer lines and join the body
            int headIndex = key.indexOf("\n");

            key = key.substring(headIndex + 1, key.lastIndexOf("-----END PUBLIC KEY-----\n"));
            key = key.replaceAll("\n", "");
            AccountManager.setPublicKey(key);
        }
    }

    private String encryptPassword(String pwd) {
        try {
            // Any failure in parsing the key or encrypting is caught, and an empty string is
            // returned.
            PublicKey publicKey = RsaUtils.getPublicKey(AccountManager.getPublicKey());
            return RsaUtils.encrypt(pwd.getBytes(), publicKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @OnClick(R.id.reset_succ_bt)
    public void onGoHome() {
        MainActivity.launch(this);
        finish();
    }

    public void onLoginSuccess(User user) {
        onResetComplete(user);
    }

    public void showRegisterError(String errMsg) {
        ToastUtils.show(errMsg);
    }

    public void onRegisterSuccess(User user) {
        mSuccTips.setText(R.string.reg_success);
        onResetComplete(user);
    }

    public void onSetPwdSuccess() {
        // Changes the stored User object's password flag before passing it on, so that object now
        // says a password exists.
        User user = AccountManager.getUser();
        user.password = true;
        mSuccTips.setText(R.string.set_pwd_success);
        onResetComplete(user);
    }

    public void showForgetError(String errMsg) {
        ToastUtils.show(errMsg);
    }

    /**
     * The screen switches to the success view first. Then the session is saved, the "phone" status
     * is set, LoginStatus(0) is posted (which closes RegisterActivity), and the chat SDK login
     * runs with the user's SDK credentials.
     */
    private void onResetComplete(User user) {
        mResetGroup.setVisibility(View.GONE);
        mResetSuccGroup.setVisibility(View.VISIBLE);
        showSuccessState();
        AccountManager.setToken(user.token);
        AccountManager.setUser(user);
        AccountManager.setUserStatus("phone");
        EventBus.getDefault().post(new LoginStatus(0));
        EMManager.getInstance().loginEncrypted(user.sdkUser, user.sdkPwd);
    }

    private void showSuccessState() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }

        passwordSet = true;

        // Makes the framework call onCreateOptionsMenu again, now that passwordSet is true.
        supportInvalidateOptionsMenu();

        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(mPwd2.getWindowToken(), 0);
        }
    }

    public void showPwdError(String errMsg) {
        ToastUtils.show(errMsg);
    }

    private void onNavigationClick() {
        finish();
    }

    /**
     * The three extras are read back in bindUI under the same keys; a missing "from" leaves the
     * screen without a title or a submit action.
     */
    public static void start(Activity context, String token, String from, String phoneNum) {
        ActivityIntentBuilder.create()
                .activity(context)
                .target(ResetPwdActivity.class)
                .putExtraString("token", token)
                .putExtraString("from", from)
                .putExtraString("phone_num", phoneNum)
                .start();
    }
}
