package com.mivefen.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitor;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.mivefen.app.bean.SmsVerify;
import com.mivefen.app.bean.User;
import com.mivefen.app.module.login.AccountManager;
import com.mivefen.app.network.ApiFactory;
import com.mivefen.app.network.converter.RequestBodies;
import com.mivefen.app.network.service.UserApi;
import com.mivefen.app.util.RsaUtils;
import com.mivefen.server.BackendServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: one server replacement per test run, on a free port of this machine,
 * with the app's backend setting pointed at it; helpers to follow the app from screen to screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = new BackendServer(0);
            server.start();
            System.setProperty("mivefen.server", "http://127.0.0.1:" + server.port());
        }
    }

    /**
     * Runs what a test left on the main looper, which drops it between tests (ButterKnife re-enables its
     * clicks there), then closes the screens the test left open, as the host does when the app goes away:
     * their presenters drop the requests still on their way and their windows go, so that nothing of theirs
     * is laid out in a later test.
     */
    @After
    public void closeScreens() {
        shadowOf(Looper.getMainLooper()).idle();
        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        ActivityLifecycleMonitor screens = ActivityLifecycleMonitorRegistry.getInstance();
        new ArrayList<>(screens.getActivitiesInStage(Stage.RESUMED)).forEach(host::callActivityOnPause);
        for (Stage stage : new Stage[]{Stage.STARTED, Stage.RESTARTED, Stage.PAUSED}) {
            new ArrayList<>(screens.getActivitiesInStage(stage)).forEach(host::callActivityOnStop);
        }
        for (Stage stage : new Stage[]{Stage.CREATED, Stage.STOPPED}) {
            for (Activity screen : new ArrayList<>(screens.getActivitiesInStage(stage))) {
                host.callActivityOnDestroy(screen);
                View decor = screen.getWindow().peekDecorView();
                if (decor != null && decor.isAttachedToWindow()) {
                    screen.getWindowManager().removeViewImmediate(decor);
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A new account, registered through the app's own calls as the register screens make them
     * (SMS code, then the password encrypted with the server's key), and signed in as LoginActivity
     * stores a session.
     */
    protected static User signUp(String phone, String password) throws Exception {
        UserApi api = ApiFactory.createUserApi();
        String pem = api.getPublicKey().blockingFirst().data;
        AccountManager.setPublicKey(pem.substring(pem.indexOf("\n") + 1,
                pem.lastIndexOf("-----END PUBLIC KEY-----\n")).replaceAll("\n", ""));
        api.sendRegisterSms(RequestBodies.fromMap(Map.of("mobile", phone))).blockingFirst();
        SmsVerify verify = api.verifyRegisterSms(RequestBodies.fromMap(
                Map.of("mobile", phone, "captcha", server.lastSmsCode(phone)))).blockingFirst().data;
        String encrypted = RsaUtils.encrypt(password.getBytes(),
                RsaUtils.getPublicKey(AccountManager.getPublicKey()));
        User user = api.registerMobile(RequestBodies.fromMap(Map.of("mobile", phone,
                "token", verify.token, "password", encrypted))).blockingFirst().data;
        AccountManager.setToken(user.token);
        AccountManager.setUser(user);
        AccountManager.setUserStatus("phone");
        return user;
    }

    /** Runs the main looper until the condition holds, while requests go on their io threads. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The activity that {@code from} started last, created and resumed as the host would. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The texts a screen shows, in layout order. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** Runs the steps while the app's backend address points at a port just closed, then points it back. */
    protected static void withServerDown(Runnable steps) throws Exception {
        String backend = System.getProperty("mivefen.server");
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("mivefen.server", "http://127.0.0.1:" + closed.getLocalPort());
        }
        try {
            steps.run();
        } finally {
            System.setProperty("mivefen.server", backend);
        }
    }

    /** Turns a captcha slider to the server's answer and lifts the finger where the thumb stands, as at the end of a drag. */
    protected static void slideToAnswer(SeekBar bar) {
        bar.setProgress(server.lastCaptchaAnswer());
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * bar.getProgress() / (float) bar.getMax();
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 0, 0));
    }
}
