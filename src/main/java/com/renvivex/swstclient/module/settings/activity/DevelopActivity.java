/*
 * Hosts a preference screen of developer settings, opened from the About page. onCreate applies
 * the develop theme, adds DebugPreferenceFragment once and shows an up arrow that finishes the
 * activity. The fragment inflates the develop preferences and seeds the push debug switch from the
 * app config. It also seeds the version field's summary from its stored text. Changes to the data
 * server and version fields go to onPreferenceChange, which forwards them to FridayReportUtil and
 * the updater.
 */
package com.renvivex.swstclient.module.settings.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import app.services.ServiceLocator;

import com.renvivex.swstclient.module.base.util.FridayReportUtil;
import com.renvivex.swstclient.module.settings.R;

public class DevelopActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme runs before super.onCreate so the theme is in place before any view is
        // inflated.
        setTheme(R.style.DevelopTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_develop);
        // On recreation the fragment manager restores the fragment itself, so it is added only on
        // a fresh start; otherwise a second copy would be stacked.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.settings_container, new DebugPreferenceFragment())
                    .commit();
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("Develop Mode");
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // super still runs after finish, and its result is passed back.
            finish();
        }
        return super
                .onOptionsItemSelected(item);
    }

    public static class DebugPreferenceFragment
            extends PreferenceFragmentCompat
            implements Preference.OnPreferenceChangeListener {

        public static final String DATA_SERVER_KEY = "data_server";
        public static final String PUSH_MESSAGE_DEBUG_KEY = "push_message_debug";
        public static final String LOCAL_VERSION_DEBUG_KEY = "local_version_debug";

        private SwitchPreference pushPref;
        private EditTextPreference versionPref;
        private ListPreference serverPref;

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.develop_preferences, rootKey);
            // Each lookup is null-checked, so a key missing from the XML only skips that
            // preference's setup.
            serverPref = (ListPreference) findPreference(DATA_SERVER_KEY);
            if (serverPref != null) {
                serverPref.setOnPreferenceChangeListener(this);
            }

            pushPref = (SwitchPreference) findPreference(PUSH_MESSAGE_DEBUG_KEY);
            if (pushPref != null) {
                // Only the initial checked state comes from the config here; no change listener is
                // attached to this switch.
                pushPref.setChecked(ServiceLocator.app().getConfig().isPushMessageDebug());
            }

            versionPref = (EditTextPreference) findPreference(LOCAL_VERSION_DEBUG_KEY);
            if (versionPref != null) {
                String version = versionPref.getText();
                // Shows the stored text at start; onPreferenceChange keeps the summary in step
                // afterwards.
                versionPref.setSummary(version);

                versionPref.setOnPreferenceChangeListener(this);
            }
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // Returning true lets the preference store the new value. False, for any other key or
            // a non-string value, rejects the change.
            String key = preference.getKey();
            if (DATA_SERVER_KEY.equals(key) && newValue instanceof String) {
                FridayReportUtil.setServerType((String) newValue);
                return true;
            }

            if (LOCAL_VERSION_DEBUG_KEY.equals(key) && newValue instanceof String) {
                preference.setSummary((CharSequence) newValue);
                // Entering e.g. "1.0.0" updates the summary and asks the updater to check against
                // that version string.
                ServiceLocator.updater().checkUpdate((String) newValue);
                return true;
            }

            return false;
        }
    }
}
