/*
 * Holds the options for installing an APK from a file path: the path, whether to install silently,
 * and an action string for after installation.
 */
package com.renvivex.sdk.internal.command.system;

import com.renvivex.sdk.internal.model.SDKParsable;

/**
 * 安装指定路径上的apk
 */
public class CmdInstallAPK implements SDKParsable {

    /**
     * 文件路径
     */
    private String path;

    /**
     * 是否静默安装
     */
    private boolean silent;

    /**
     * 安装完成后的action
     */
    private String action;

    private CmdInstallAPK() {

    }

    public String getAction() {
        return action;
    }

    public String getPath() {
        return path;
    }

    public boolean isSilent() {
        return silent;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    /**
     * Leaves action null; use the three-argument form when an action is needed after installing.
     */
    public CmdInstallAPK(String path, boolean silent) {
        this();
        this.silent = silent;
        this.path = path;
    }

    /**
     * Same as the two-argument form plus the post-install action.
     */
    public CmdInstallAPK(String path, String action, boolean silent) {
        this();
        this.silent = silent;
        this.action = action;
        this.path = path;
    }


}
