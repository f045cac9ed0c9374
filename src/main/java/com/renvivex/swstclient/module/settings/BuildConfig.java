package com.renvivex.swstclient.module.settings;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.renvivex.swstclient.module.settings";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "partner";
    public static final boolean DEBUG = false;
}
