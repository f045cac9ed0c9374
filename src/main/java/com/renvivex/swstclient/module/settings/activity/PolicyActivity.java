/*
 * Shows a policy page in a WebView, with the title and page address taken from intent extras. The
 * activity is registered under a router path for navigation. loadPolicy sets the title and back
 * button and a progress bar that follows the load and hides when a page finishes. If a load fails,
 * the client falls back to the address carried in the page URL's "local" query parameter.
 */
package com.renvivex.swstclient.module.settings.activity;

import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.renvivex.swstclient.module.base.activity.TitleBarActivity;
import com.renvivex.swstclient.module.settings.R;

/**
 * Registers this activity under the given path for route-based navigation.
 */
@Route(path = "/settings/PolicyActivity")
public class PolicyActivity extends TitleBarActivity {

    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);
        loadPolicy();
    }

    private void loadPolicy() {
        String title = getIntent().getStringExtra("policy_extra_key");
        String url = getIntent().getStringExtra("policy_extra_url");
        // For a url ending in "?local=X" the fallback is X, decoded. A url with no such parameter
        // gives null. An empty or missing url also leaves it null, and nothing is loaded.
        String fallbackUrl = TextUtils.isEmpty(url) ? null : Uri.parse(url).getQueryParameter("local");
        TextView titleView = findViewById(R.id.policy_title_text);
        titleView.setText(title);
        findViewById(R.id.back_button).setOnClickListener(this::onBackClick);

        progressBar = findViewById(R.id.policy_progress_bar);
        // Tints the progress bar with the policy color from resources.
        progressBar.setProgressTintList(ColorStateList.valueOf(getResources().getColor(R.color.policy_progress_color)));
        WebView webView = findViewById(R.id.policy_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);

        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The chrome client reports progress from 0 to 100, which drives the bar directly.
                progressBar.setProgress(newProgress);
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs for the fallback page too, so the bar also hides after a fallback load.
                progressBar.setVisibility(View.GONE);
            }

            // On a load error, switch to the page named by the "local" query parameter.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The second check stops a loop: if the fallback address itself fails, it isn't
                // loaded again.
                if (!TextUtils.isEmpty(fallbackUrl) && !fallbackUrl.equals(failingUrl)) {
                    view.loadUrl(fallbackUrl);
                }
            }
        });
    }

    @Override
    protected android.view.View getTitleBarView() {
        return findViewById(R.id.policy_title_bar);
    }

    private void onBackClick(View view) {
        finish();
    }
}
