package com.renvivex.swstclient.initializer

import android.app.Application
import android.content.Context
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import com.rousetime.android_startup.AndroidStartup

/**
 * Makes the routes that arouter-compiler generated known, as ARouter's register plugin would (the dex
 * scan finds none outside an APK), then initialises ARouter.
 */
class ARouterInitializer : AndroidStartup<Boolean>() {

    override fun create(context: Context): Boolean {
        val register = LogisticsCenter::class.java.getDeclaredMethod("register", String::class.java)
        register.isAccessible = true
        for (module in MODULES) {
            for (group in ROUTE_GROUPS) {
                register.invoke(null, "com.alibaba.android.arouter.routes.ARouter\$\$$group\$\$$module")
            }
        }
        ARouter.init(context.applicationContext as Application)
        return true
    }

    override fun callCreateOnMainThread(): Boolean {
        return true
    }

    override fun waitOnMainThread(): Boolean {
        return false
    }

    private companion object {
        // the app's routes and those that arouter-api ships
        val MODULES = arrayOf("app", "arouterapi")
        val ROUTE_GROUPS = arrayOf("Root", "Providers")
    }
}
