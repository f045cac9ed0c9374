package com.renvivex.swstclient.module.settings.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import app.services.ServiceLocator;

import web.UrlOpener;

import com.renvivex.swstclient.module.base.activity.TitleBarActivity;
import com.renvivex.swstclient.module.base.api.IApp;
import com.renvivex.swstclient.module.base.util.AppVersionUtil;
import com.renvivex.swstclient.module.base.util.DeviceUtils;
import com.renvivex.swstclient.module.base.util.FridayReportUtil;
import com.renvivex.swstclient.module.settings.R;

import java.util.Calendar;

public class AboutActivity extends TitleBarActivity implements View.OnClickListener {

    /**
     * Boolean intent extra read in onCreate; when true the hint view is made visible.
     */
    public static final String KEY_SHOW_HINT = "key_show_hint";

    private static final int CLICK_COUNT = 4;
    private static final long CLICK_INTERVAL_MS = 1000;
    /**
     * Tap times from SystemClock.uptimeMillis, oldest first; it starts as all zeros and is
     * replaced by a fresh array each time the develop page opens.
     */
    private long[] clickTimes = new long[CLICK_COUNT];

    private TextView copyrightView;
    private View hintView;

    private boolean showHint = false;

    @Override
    protected View getTitleBarView() {
        return findViewById(R.id.about_title_bar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        Intent intent = getIntent();
        // Defaults to false when the extra is absent, which leaves the hint view at its layout
        // visibility.
        showHint = intent.getBooleanExtra(KEY_SHOW_HINT, false);
        initViews();
    }

    @SuppressLint("SetTextI18n")
    private void initViews() {
        findViewById(R.id.back_button).setOnClickListener(this);
        TextView tvVersion = findViewById(R.id.version_text);
        tvVersion.setText(getString(R.string.app_name) + " v" + DeviceUtils.getBaseVersionName(this));
        tvVersion.setOnClickListener(this);
        findViewById(R.id.service_agreement_layout).setOnClickListener(this);
        findViewById(R.id.privacy_policy_layout).setOnClickListener(this);
        findViewById(R.id.develop_mode_entry).setOnClickListener(this);
        findViewById(R.id.check_update_layout).setOnClickListener(this);
        hintView = findViewById(R.id.show_hint_view);
        if (showHint) {
            hintView.setVisibility(View.VISIBLE);
        }
        initCopyright();
    }

    private void initCopyright() {
        copyrightView = findViewById(R.id.copyright_text);
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        String company = getString(R.string.copyright_company);
        // The year is clamped to the floor in the code, so a device clock set back still prints
        // that floor year; the format takes the year first and the company name second.
        copyrightView.setText(getString(R.string.copyright_format, Math.max(currentYear, 2021), company));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_button) {
            finish();
            FridayReportUtil.reportEvent("client_settings_about_back");
        } else if (id == R.id.check_update_layout) {
            AppVersionUtil.openStorePage(this);
            FridayReportUtil.reportEvent("client_app_update");
        } else if (id == R.id.version_text) {
            TextView tvVersion = (TextView) v;
            // The text is rebuilt from the base version on every tap, so repeated taps don't pile
            // up suffixes; it reads like "Name v1.2(Title Summary)".
            tvVersion.setText(getString(R.string.app_name) + " v" + DeviceUtils.getBaseVersionName(this) + buildVersionSuffix());
            FridayReportUtil.reportEvent("client_about_version");
        } else if (id == R.id.service_agreement_layout) {
            UrlOpener.open(getString(R.string.service_agreement_title), getString(R.string.service_agreement_url));
            FridayReportUtil.reportEvent("client_about_service");
        } else if (id == R.id.privacy_policy_layout) {
            UrlOpener.open(getString(R.string.privacy_policy_title), getString(R.string.privacy_policy_url));
            FridayReportUtil.reportEvent("client_about_privacy");
        } else if (id == R.id.develop_mode_entry) {
            checkDevelopClicks();
        }
    }

    private String buildVersionSuffix() {
        IApp.AppInfo appInfo = ServiceLocator.app().getAdapter();
        return "(" +
                appInfo.getTitle() +
                " " +
                appInfo.getSummary() +
                ")";
    }

    // Opens the develop page after four taps within one second.
    private void checkDevelopClicks() {
        // copy
        System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
        // add last
        clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
        // After the shift, slot 0 holds the fourth-to-last tap. Taps at 100, 400, 700 and 1000 ms
        // give 100 >= 1000 - 1000, so the page opens. Taps at 0 and 1200 ms as first and fourth
        // fail. Unfilled zero slots only pass if uptime itself is under a second.
        if (clickTimes[0] >= (SystemClock.uptimeMillis() - CLICK_INTERVAL_MS)) {
            // Clearing the history means a fifth tap can't reopen the page; four fresh taps are
            // needed.
            clickTimes = new long[CLICK_COUNT];
            openDevelopActivity();
        }
    }

    private void openDevelopActivity() {
        Intent intent = new Intent(this, DevelopActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Sends the same event as the on-screen back button, then lets super run the normal
            // back handling.
            FridayReportUtil.reportEvent("client_settings_about_back");
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FridayReportUtil.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FridayReportUtil.onResume(this);
    }
}
