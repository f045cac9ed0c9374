/*
 * Declares the application-level service that modules obtain through the service-loader interface.
 * It exposes the app version, Context, package and process names, the AppConfig and AppSettings
 * objects and a ViewModelStoreOwner, along with a call to exit the app. The nested AppInfo pairs a
 * title with a summary.
 */
package com.renvivex.swstclient.module.base.api;

import android.content.Context;

import androidx.lifecycle.ViewModelStoreOwner;

import com.renvivex.swstclient.module.base.serviceloader.IServiceInterface;

import appcore.AppConfig;
import appcore.AppSettings;

public interface IApp extends IServiceInterface {
    String getAppVersion();

    IApp.AppInfo getAdapter();

    Context getContext();

    String getPackageName();

    String getProcessName();

    AppConfig getConfig();

    AppSettings getSettings();

    ViewModelStoreOwner getLifecycle();

    void exitApp();

    public interface AppInfo {
        String getTitle();
        String getSummary();
    }
}
