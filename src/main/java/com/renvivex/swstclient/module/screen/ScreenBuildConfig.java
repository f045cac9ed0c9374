/*
 * Compile-time constants for the screen module: the debug flag, package name, release build type
 * and channel.
 */
package com.renvivex.swstclient.module.screen;

/**
 * Build constants of the screen module.
 */
public final class ScreenBuildConfig {
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.renvivex.swstclient.module.screen";
    public static final String BUILD_TYPE = "release";
    public static final String CHANNEL = "infocus";
}
