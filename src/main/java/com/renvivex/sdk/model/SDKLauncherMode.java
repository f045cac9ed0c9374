/*
 * Launcher modes STANDARD, EDUCATION, MEETING; RespGetLauncherMode carries one.
 */
package com.renvivex.sdk.model;

public enum SDKLauncherMode {
    STANDARD, EDUCATION, MEETING
}
