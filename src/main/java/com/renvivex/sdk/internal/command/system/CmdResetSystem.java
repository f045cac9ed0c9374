/*
 * Carries whether data is cleared when the system is reset to factory settings; the public
 * constructor sets the flag and the accessors read or change it.
 */
package com.renvivex.sdk.internal.command.system;

import com.renvivex.sdk.internal.model.SDKParsable;

/**
 * 重置系统到出厂设置
 */
public class CmdResetSystem implements SDKParsable {

    /**
     * 是否清除数据
     */
    private boolean clearData;

    private CmdResetSystem() {

    }

    public boolean isClearData() {
        return clearData;
    }

    public void setClearData(boolean clearData) {
        this.clearData = clearData;
    }

    public CmdResetSystem(boolean clearData) {
        this();
        this.clearData = clearData;
    }
}
