/*
 * Holds SDK-wide settings in a lazily created singleton. A builder collects the application, app
 * key, domain flag and debug flag, and build() copies them into the shared instance. The same step
 * initialises the DownloadManager and reads the local-mode flag from a boolean resource. Readers
 * such as UpdateRepository query the instance afterwards, so build() has to run before they depend
 * on these values.
 */
package com.renvivex.libmyousdk.config;

import android.app.Application;
import android.content.Context;

import com.renvivex.downloader.DownloadManager;
import com.renvivex.libmyousdk.R;

public class AppConfig {


    /**
     * build() writes into the one shared AppConfig rather than a new object, so building twice
     * overwrites the earlier settings.
     */
    public static final class AppConfigBuilder {

        private Application application;
        private String appKey;
        private boolean useMyouDomain;
        private boolean debugMode;

        public AppConfig build() {
            return AppConfig.getInstance().applyBuilder(this);
        }


        public AppConfigBuilder setApplication(Application application) {
            this.application = application;
            return this;
        }

        public AppConfigBuilder setUseMyouDomain(boolean useMyouDomain) {
            this.useMyouDomain = useMyouDomain;
            return this;
        }

        public AppConfigBuilder setDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        public AppConfigBuilder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

    }

    private String appKey;
    /**
     * Set only through setCustomUrl; the builder never touches it.
     */
    private String customUrl;
    private boolean useMyouDomain;
    private boolean debugMode;
    /**
     * Comes from R.bool.local_mode in applyBuilder, not from the builder, and has no setter.
     */
    private boolean localMode;
    private Context appContext;
    private volatile static AppConfig sInstance;

    public static AppConfig getInstance() {
        if (sInstance == null) {
            synchronized (AppConfig.class) {
                if (sInstance == null) {
                    sInstance = new AppConfig();
                }
            }
        }
        return sInstance;
    }

    private void setAppContext(Context context) {
        this.appContext = context;
    }

    private void setUseMyouDomain(boolean useMyouDomain) {
        this.useMyouDomain = useMyouDomain;
    }

    private void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public String getAppKey() {
        return appKey;
    }

    public Context getAppContext() {
        return appContext;
    }

    public String getCustomUrl() {
        return customUrl;
    }

    public AppConfig applyBuilder(AppConfigBuilder
                                          builder) {
        // builder.application must be set before build(), since it is dereferenced here and again
        // for its application context.
        DownloadManager.getInstance().init(builder.application);
        sInstance.setDebugMode(builder.debugMode);
        sInstance.setAppContext(builder.application.getApplicationContext());
        sInstance.setUseMyouDomain(builder.useMyouDomain);
        sInstance.setAppKey(builder.appKey);
        // Reads appContext, so this step has to come after setAppContext.
        sInstance.localMode = appContext.getResources().getBoolean(R.bool.local_mode);
        return sInstance;
    }

    public boolean isUseMyouDomain() {
        return useMyouDomain;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public boolean isLocalMode() {
        return localMode;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setCustomUrl(String customUrl) {
        this.customUrl = customUrl;
    }
}
