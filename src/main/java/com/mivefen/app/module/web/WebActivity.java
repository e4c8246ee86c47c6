/*
 * Opens one URL inside this activity, with the URL, title and token flag handed over as intent
 * extras. open is openWithToken with the flag false. bindUI reads the extras back, sets the title,
 * makes the cancel button finish the screen, and loads the page.
 */
package com.mivefen.app.module.web;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.mivefen.app.R;
import com.mivefen.app.module.base.VActivity;
import com.mivefen.app.module.login.AccountManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows one web page in a WebView under a title bar. Pages of the app's own server that need the
 * session (file previews) are opened with the token as an Authorization header.
 */
public class WebActivity extends VActivity {

    public static void open(Activity activity, String url, String title) {
        openWithToken(activity, url, title, false);
    }

    public static void openWithToken(Activity activity, String url, String title, boolean withToken) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("with_token", withToken);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_layout;
    }

    @Override
    public Object createPresenter() {
        // This screen has no presenter; everything it needs comes from the intent.
        return null;
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.cancel_pick).setOnClickListener(v -> finish());
        WebView webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        Map<String, String> headers = new HashMap<>();
        if (getIntent().getBooleanExtra("with_token", false)) {
            // These headers go only with this first loadUrl request, so pages reached later
            // through links are requested without them.
            headers.put("Authorization", "Bearer " + AccountManager.getToken());
        }
        webView.loadUrl(getIntent().getStringExtra("url"), headers);
    }
}
