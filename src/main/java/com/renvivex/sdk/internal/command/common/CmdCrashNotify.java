/*
 * Carries a single package-name string as a parsable command payload; the public constructor
 * chains to the private no-arg one, and setPackageName can replace the value.
 */
package com.renvivex.sdk.internal.command.common;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdCrashNotify implements SDKParsable {
    private String packageName;

    private CmdCrashNotify() {
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public CmdCrashNotify(String packageName) {
        this();
        this.packageName = packageName;
    }
}
