/*
 * Compile-time build constants: App reports the date, commit, package name and flavor from here,
 * and ClientSettings checks FLAVOR to detect a Google Play build.
 */
package com.renvivex.swstclient;

public final class BuildInfo {
    public static final String PACKAGE_NAME = "com.renvivex.infocus.client";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "partner";
    public static final int VERSION_CODE = 207;
    public static final String VERSION_NAME = "5.1.0.3541";
    public static final String BUILD_DATE = "2022-12-28";
    public static final String COMMIT_ID = "30e0e10";
    public static final boolean DEBUG = false;
}
