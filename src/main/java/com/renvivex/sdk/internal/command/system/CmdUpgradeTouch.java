/*
 * Holds the path for a touch upgrade; the public no-argument constructor leaves path null until
 * setPath is called.
 */
package com.renvivex.sdk.internal.command.system;

import com.renvivex.sdk.internal.model.SDKParsable;

/**
 * 触摸升级命令
 */
public class CmdUpgradeTouch implements SDKParsable {

    /**
     * 路径
     */
    private String path;

    public CmdUpgradeTouch() {

    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public CmdUpgradeTouch(String path) {
        this.path = path;
    }
}
