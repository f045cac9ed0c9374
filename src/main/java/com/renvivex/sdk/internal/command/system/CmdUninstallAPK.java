/*
 * Holds the package name of the application to uninstall; the public constructor sets it and the
 * accessors let it be read or replaced before the command is used.
 */
package com.renvivex.sdk.internal.command.system;

import com.renvivex.sdk.internal.model.SDKParsable;

/**
 * 卸载指定应用
 */
public class CmdUninstallAPK implements SDKParsable {

    /**
     * package name
     */
    private String packageName;

    private CmdUninstallAPK() {

    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public CmdUninstallAPK(String packageName) {
        this();
        this.packageName = packageName;
    }
}
