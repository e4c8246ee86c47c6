/*
 * Walks each sign-in path through the real screens against a running backend. The paths are phone
 * registration, password login, SMS login for an account without a password, a forgotten password,
 * WeChat login with and without a bound phone, and a forced logout from the event bus. A tap only
 * queues an intent; next() takes the first queued intent that names a component and builds that
 * activity, so each step hands the test the screen the app asked for. Several paths hit a slider
 * captcha first, which solveCaptcha answers before the SMS code is sent.
 */
package com.mivefen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivefen.app.module.home.MainActivity;
import com.mivefen.app.module.login.AccountManager;
import com.mivefen.app.module.login.LoginStatus;
import com.mivefen.app.module.login.ui.BindThirdActivity;
import com.mivefen.app.module.login.ui.ForgetPwdActivity;
import com.mivefen.app.module.login.ui.LoginActivity;
import com.mivefen.app.module.login.ui.RegisterActivity;
import com.mivefen.app.module.login.ui.ResetPwdActivity;
import com.mivefen.app.module.login.ui.VerifyCodeActivity;
import com.mivefen.app.network.ApiFactory;
import com.mivefen.app.network.converter.RequestBodies;
import com.mivefen.app.widget.SlideView;
import com.mivefen.app.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

/** The sign-in jobs: register, password and SMS login, forgotten password, WeChat, forced logout. */
public class LoginJobsTest extends AppTest {
    /**
     * Counter behind newPhone; static, so every test in the run gets an unused number.
     */
    private static int phones;

    private static String newPhone() {
        // Prefix 1380010 plus a zero-padded counter, so the third call gives 13800103.
        return String.format("1380010%04d", ++phones);
    }

    /**
     * Each test starts signed out, with a fixed ANDROID_ID so anything read from it is the same in
     * every test.
     */
    @Before
    public void signedOut() {
        AccountManager.clearSession();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "device-1");
    }

    /** The next screen the app starts (skipping system settings intents), created as the host would. */
    private static <T extends Activity> T next(Class<T> type) {
        // A one-element array so the lambda can hand the intent it found back out.
        Intent[] started = new Intent[1];
        waitFor(() -> {
            // Each pass lets the main looper run 100 ms of posted work, so delayed starts and
            // callbacks posted there happen before the queue is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent i;
            // Drains started intents in order: those without a component, such as system settings
            // actions, are dropped, and the first with one is taken; any after it stay queued for
            // the next call.
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (i.getComponent() != null) {
                    started[0] = i;
                    return true;
                }
            }
            return false;
        });
        // Fails when the app started some other screen, e.g. MainActivity when RegisterActivity
        // was expected.
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        // Built from the app's own intent, so its extras reach onCreate.
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    private static LoginActivity login(boolean passwordMode) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        if (passwordMode) {
            // The screen opens in SMS mode; this toggle switches it to password mode.
            login.findViewById(R.id.login_type_tv).performClick();
        }
        return login;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static ResetPwdActivity typeCode(VerifyCodeActivity verify, String phone) {
        // The code comes from the server's record of the last SMS sent to that phone; entering it
        // on the verify screen leads to ResetPwdActivity.
        type(verify, R.id.edit_text_view, server.lastSmsCode(phone));
        return next(ResetPwdActivity.class);
    }

    private static void setPassword(ResetPwdActivity reset, String password) {
        // The form is submitted only once the server's public key has been fetched, since the
        // password is sent encrypted with it.
        waitFor(() -> !AccountManager.getPublicKey().isEmpty());
        type(reset, R.id.pwd_et1, password);
        type(reset, R.id.pwd_et2, password);
        reset.findViewById(R.id.forget_next_bt).performClick();
        // The success button shows only after the server has taken the new password.
        waitFor(() -> reset.findViewById(R.id.reset_succ_bt).getVisibility() == View.VISIBLE);
    }

    /** Turns the captcha slider to the server's answer, as a user lines the picture up. */
    private static void solveCaptcha() {
        // Waits for the picture as well as the dialog, because the slider can only be matched once
        // the image has loaded.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ((ImageView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.img_verify_img)).getDrawable() != null);
        SlideView slider = ShadowDialog.getLatestDialog().findViewById(R.id.slideView);
        slideToAnswer(slider.getSlider());
    }

    /** A phone that was sent a code minutes ago: the server asks a captcha before the next one. */
    private static String phoneWithRecentCode() {
        String phone = newPhone();
        // A code is asked for straight through the API first, so the app's own request for the
        // same phone is the second one and is met by the captcha.
        ApiFactory.createUserApi().sendRegisterSms(RequestBodies.fromMap(Map.of("mobile", phone))).blockingFirst();
        return phone;
    }

    @Test
    public void registerAfterCaptchaSetsPasswordAndOpensMain() {
        String phone = phoneWithRecentCode();
        // The register link is on the SMS-mode login screen.
        login(false).findViewById(R.id.login_register_tv).performClick();
        RegisterActivity register = next(RegisterActivity.class);
        type(register, R.id.register_phone_num_et, phone);
        register.findViewById(R.id.register_bt).performClick();
        solveCaptcha();
        // After the captcha the app sends a code and opens VerifyCodeActivity; typing the code
        // there leads to the password form.
        ResetPwdActivity reset = typeCode(next(VerifyCodeActivity.class), phone);
        setPassword(reset, "abcd12345");
        // The account is already signed in once the password is set, before the success button is
        // tapped.
        assertTrue(AccountManager.isLoggedIn());
        reset.findViewById(R.id.reset_succ_bt).performClick();
        next(MainActivity.class);
    }

    @Test
    public void wrongPasswordShowsServerMessageThenCaptchaLetsRightOneIn() throws Exception {
        String phone = newPhone();
        String uid = signUp(phone, "right1234").uid;
        AccountManager.clearSession();
        LoginActivity login = login(true);
        type(login, R.id.login_phone_num_et, phone);
        type(login, R.id.login_phone_pwd_et, "wrong1234");
        login.findViewById(R.id.login_bt).performClick();
        TextView error = login.findViewById(R.id.error_number);
        // Waits for non-empty text too, since the field can become visible before the server's
        // message is set.
        waitFor(() -> error.getVisibility() == View.VISIBLE && error.getText().length() > 0);
        // The server's error text is shown as it came back.
        assertEquals("手机号或密码错误", error.getText().toString());

        type(login, R.id.login_phone_pwd_et, "right1234");
        // The second try after a failed one is met by the captcha before it goes through.
        login.findViewById(R.id.login_bt).performClick();
        solveCaptcha();
        next(MainActivity.class);
        assertTrue(AccountManager.isLoggedIn());
        assertEquals(uid, AccountManager.getUid());
    }

    @Test
    public void smsLoginWithoutPasswordAsksForOne() {
        String phone = newPhone();
        LoginActivity login = login(false);
        // Seven digits are rejected on the spot with no request, so the error is checked right
        // after the click without waiting.
        type(login, R.id.login_phone_num_et, "1380013");
        login.findViewById(R.id.login_bt).performClick();
        TextView error = login.findViewById(R.id.error_number);
        // Visibility and text are joined into one string, so a single assertion reports both when
        // it fails.
        assertEquals(View.VISIBLE + " 手机号格式不正确", error.getVisibility() + " " + error.getText());
        type(login, R.id.login_phone_num_et, phone);
        login.findViewById(R.id.login_bt).performClick();
        ResetPwdActivity reset = typeCode(next(VerifyCodeActivity.class), phone);
        // from=pwd tells the reset screen it is setting a first password after an SMS login.
        assertEquals("pwd", reset.getIntent().getStringExtra("from"));
        setPassword(reset, "pass23456");
        assertTrue(AccountManager.isLoggedIn());
    }

    @Test
    public void forgottenPasswordAfterRecentCodeNeedsCaptchaThenResetsAndLogsIn() throws Exception {
        String phone = newPhone();
        String uid = signUp(phone, "old12345").uid;
        AccountManager.clearSession();
        // The forgotten-password link is only used here in password mode.
        login(true).findViewById(R.id.forget_pwd).performClick();
        ForgetPwdActivity forget = next(ForgetPwdActivity.class);
        type(forget, R.id.forget_phone_num_et, phone);
        forget.findViewById(R.id.forget_next_bt).performClick();
        // The captcha is answered before the code for the reset is sent.
        solveCaptcha();
        ResetPwdActivity reset = typeCode(next(VerifyCodeActivity.class), phone);
        setPassword(reset, "new123456");
        // The reset signs the user back in to the same account.
        assertTrue(AccountManager.isLoggedIn());
        assertEquals(uid, AccountManager.getUid());
    }

    @Test
    public void wechatAbsentSaysSo() {
        login(false).findViewById(R.id.login_wechat).performClick();
        // Nothing provides WeChat here, so the tap ends in a toast rather than a login request.
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
    }

    /** Taps WeChat login with a WeChat installed and returns the state that the request carried to it. */
    private static String wechatLoginState() {
        // A package entry for the WeChat client whose application meta-data carries an SDK version
        // under the key the SDK checks before it sends a request.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = wechat.packageName;
        wechat.applicationInfo.metaData = new Bundle();
        wechat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x27000D00);
        // Installing it into the shadow package manager makes the SDK find the client.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        login(false).findViewById(R.id.login_wechat).performClick();
        // The tap queues an intent to the client; the state it carries is what a valid reply has
        // to send back.
        Intent toWechat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return toWechat.getStringExtra("_wxapi_sendauth_req_state");
    }

    /**
     * Builds the reply intent the client would deliver to WXEntryActivity: the SendAuth response,
     * written into extras by toBundle, plus the message extras the SDK reads.
     */
    private static Intent fromWechat(String code, String state) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.state = state;
        Bundle auth = new Bundle();
        resp.toBundle(auth);
        String content = "auth", pkg = "com.tencent.mm";
        return new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(auth)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", 1).putExtra("_mmessage_appPackage", pkg)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 1, pkg))
                .putExtra("_wxapi_command_type", 1);
    }

    @Test
    public void wechatUnboundBindsPhoneThenBoundLogsInStraight() {
        // The code includes a new phone number, so every run uses an openid the server has not
        // seen, and the first login with it is unbound.
        String code = "openid-" + newPhone();
        // A response whose state this app never sent logs nobody in.
        wechatLoginState();
        // State "none" was never issued by the app, so the entry screen must finish without
        // starting anything.
        WXEntryActivity foreign = Robolectric.buildActivity(WXEntryActivity.class, fromWechat(code, "none")).setup().get();
        waitFor(foreign::isFinishing);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // The same code with the state just issued: there is no phone bound to it yet, so
        // BindThirdActivity opens.
        Robolectric.buildActivity(WXEntryActivity.class, fromWechat(code, wechatLoginState())).setup();
        BindThirdActivity bind = next(BindThirdActivity.class);
        // The phone already got a code, so the bind request is met by the captcha.
        String phone = phoneWithRecentCode();
        type(bind, R.id.bind_phone_et, phone);
        bind.findViewById(R.id.bind_next_bt).performClick();
        solveCaptcha();
        type(next(VerifyCodeActivity.class), R.id.edit_text_view, server.lastSmsCode(phone));
        // After the code no new screen is waited for; success shows on the bind screen itself.
        waitFor(() -> bind.findViewById(R.id.bind_succ_bt).getVisibility() == View.VISIBLE);
        assertTrue(AccountManager.isLoggedIn());
        bind.findViewById(R.id.bind_succ_bt).performClick();
        next(MainActivity.class);

        // Signed out and answered again with the same code: the openid is bound now, so the reply
        // goes straight to MainActivity.
        AccountManager.clearSession();
        Robolectric.buildActivity(WXEntryActivity.class, fromWechat(code, wechatLoginState())).setup();
        next(MainActivity.class);
        assertTrue(AccountManager.isLoggedIn());
    }

    @Test
    public void loggedOutStatusClearsSessionAndShowsLogin() throws Exception {
        signUp(newPhone(), "abcd12345");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The session is checked right after the post with no wait, so the status has to be
        // handled within this post call.
        EventBus.getDefault().post(new LoginStatus(4));
        assertFalse(AccountManager.isLoggedIn());
        next(LoginActivity.class);
        // MainActivity finishes after starting the login screen.
        assertTrue(main.isFinishing());
    }
}
