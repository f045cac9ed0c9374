/*
 * Application-level service registered with ARouter under /main/app that exposes build metadata,
 * the shared ClientSettings singleton, the controller logic class and a lazily created
 * ViewModelStoreOwner. init must run first, because getAppVersion, exitApp and getContext all use
 * the stored context.
 */
package com.renvivex.swstclient;

import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.ViewModelStoreOwner;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.renvivex.infocus.client.R;
import com.renvivex.swstclient.activity.MainActivity;
import com.renvivex.swstclient.module.base.api.IApp;
import com.renvivex.swstclient.module.controller.logic.MouseControllerLogic;

import appcore.AppConfig;
import appcore.AppSettings;

@Route(path = "/main/app")
public class App implements IApp {

    private Context context;
    private ViewModelStoreProvider viewModelStoreOwner;

    @Override
    public String getAppVersion() {
        // Returns the app_name string resource, not a version number.
        return context.getString(R.string.app_name);
    }

    @Override
    public IApp.AppInfo getAdapter() {
        // The title and summary carry the build date and commit id from BuildInfo.
        return new IApp.AppInfo() {
            @Override
            public String getTitle() {
                return BuildInfo.BUILD_DATE;
            }

            @Override
            public String getSummary() {
                return BuildInfo.COMMIT_ID;
            }
        };
    }

    @Override
    public AppConfig getConfig() {
        return ClientSettings.getInstance();
    }

    @Override
    public AppSettings getSettings() {
        return new AppSettings() {

            @Override
            public Class<?> getLogicClass() {
                return MouseControllerLogic.class;
            }

        };
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public void exitApp() {
        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK lets startActivity work from the stored context, which need not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public ViewModelStoreOwner getLifecycle() {
        // Created on the first call and reused afterwards, so every caller shares one
        // ViewModelStore.
        if (viewModelStoreOwner == null) {
            viewModelStoreOwner = new ViewModelStoreProvider();
        }
        return viewModelStoreOwner;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public String getPackageName() {
        return BuildInfo.PACKAGE_NAME;
    }

    @Override
    public String getProcessName() {
        // Returns the build flavor constant rather than an actual process name.
        return BuildInfo.FLAVOR;
    }
}
