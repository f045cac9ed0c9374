/*
 * Startup step that points the preference store at the application context, then sets up the
 * Friday reporter and Firebase analytics according to the user-experience setting. The result of
 * create is whether the Friday reporter reports itself initialized.
 */
package com.renvivex.swstclient.initializer

import android.content.Context
import app.services.ServiceLocator
import com.talretec.libdatastore.PreferenceStoreManager
import com.google.firebase.analytics.FirebaseAnalytics
import com.rousetime.android_startup.AndroidStartup
import com.renvivex.swstclient.module.base.util.FridayReportUtil
import com.renvivex.swstclient.module.settings.UserExperienceUtil

class DataAnalyzerInitializer : AndroidStartup<Boolean>() {

    override fun create(context: Context): Boolean {
        PreferenceStoreManager.setAppContext(context.applicationContext)
        setupFriday(context)
        setupFirebase()
        return FridayReportUtil.isInitialized()
    }

    /**
     * Runs off the main thread, but start-up awaits it: the preference store it sets up is used as
     * soon as the first screen starts.
     */
    override fun waitOnMainThread(): Boolean {
        return true
    }

    private fun setupFirebase() {
        if (UserExperienceUtil.isUepOn()) {
            // Collection is only switched on here; nothing in this step switches it off.
            FirebaseAnalytics.getInstance(ServiceLocator.app().getContext()).setAnalyticsCollectionEnabled(true)
        }
    }
    private fun setupFriday(context: Context) {
        if (UserExperienceUtil.isUepOn()) {
            FridayReportUtil.init(context.applicationContext)
        }
        // Runs whether or not init ran, so the reporter's enabled flag always follows the current
        // setting.
        FridayReportUtil.setEnabled(UserExperienceUtil.isUepOn())
    }

    /**
     * Together with waitOnMainThread, create runs on a background thread while the main thread
     * waits for it.
     */
    override fun callCreateOnMainThread(): Boolean {
        return false;
    }

}
