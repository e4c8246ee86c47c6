package com.mivefen.app.module.guide;

import android.app.Activity;
import android.os.Bundle;

import com.mivefen.app.module.home.MainActivity;
import com.mivefen.app.module.login.AccountManager;
import com.mivefen.app.module.login.ui.LoginActivity;
import com.mivefen.app.util.SharedPrefsUtils;

/**
 * The launcher: the guide on a first run, then the login screen without a session and the main
 * screen with one.
 */
public class LaunchActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (SharedPrefsUtils.getBoolean("guide", true)) {
            GuideActivity.start(this);
        } else if (AccountManager.isLoggedIn()) {
            MainActivity.launch(this);
        } else {
            LoginActivity.start(this, 0);
        }
        finish();
    }
}
