/*
 * Application entry point that stores itself as a static context, then runs the ARouter, log and
 * data analyzer initializers and blocks until they finish. On low memory it drops the Glide cache
 * and pooled payload data.
 */
package com.renvivex.swstclient;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import com.rousetime.android_startup.StartupManager;
import com.rousetime.android_startup.model.LoggerLevel;
import com.rousetime.android_startup.model.StartupConfig;
import com.renvivex.swstclient.initializer.ARouterInitializer;
import com.renvivex.swstclient.initializer.DataAnalyzerInitializer;
import com.renvivex.swstclient.initializer.LogInitializer;
import com.renvivex.swstclient.module.base.util.BitmapUtils;
import com.renvivex.swstclient.module.network.model.PayloadDataPool;

public class ShareApplication extends Application {

    @SuppressLint("StaticFieldLeak")
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before startup runs so that the initializers, and ClientSettings, which reads the
        // context in its constructor, find a non-null context.
        appContext = this;
        // await makes onCreate wait for the startup tasks, so they finish before any activity,
        // service or receiver is created.
        new StartupManager.Builder()
                .setConfig(new StartupConfig.Builder().setLoggerLevel(LoggerLevel.DEBUG).build())
                .addStartup(new ARouterInitializer())
                .addStartup(new LogInitializer())
                .addStartup(new DataAnalyzerInitializer())
                .build(this)
                .start().await();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        BitmapUtils.clearGlideCache();
        PayloadDataPool.clear();
    }
}
