package com.mivefen.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.mivefen.app.module.guide.GuideActivity;
import com.mivefen.app.module.guide.LaunchActivity;
import com.mivefen.app.module.login.AccountManager;
import com.mivefen.app.module.login.ui.LoginActivity;
import com.mivefen.app.util.SharedPrefsUtils;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: the launcher opens the guide on a first run and the login screen after it, and analytics
 * starts without the toast its SDK shows from its own thread when part of it is missing.
 */
public class StartTest extends AppTest {

    @Test
    public void firstRunShowsGuideThenLogin() {
        AccountManager.clearSession();
        Activity launcher = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        GuideActivity guide = next(launcher, GuideActivity.class);
        System.out.println("First screen (" + guide.getClass().getSimpleName() + "):\n"
                + texts(guide.getWindow().getDecorView()));
        guide.findViewById(R.id.entry_bt).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertEquals(false, SharedPrefsUtils.getBoolean("guide", true));

        Activity again = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        next(again, LoginActivity.class);
        waitFor(() -> UMConfigure.getInitStatus() || ShadowToast.shownToastCount() > 0);
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
