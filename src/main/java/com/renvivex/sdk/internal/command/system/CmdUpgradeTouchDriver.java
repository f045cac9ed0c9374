/*
 * Holds an integer upgrade type for a touch driver upgrade; the no-argument constructor leaves it
 * at 0 until setType is called.
 */
package com.renvivex.sdk.internal.command.system;

import com.renvivex.sdk.internal.model.SDKParsable;

/**
 * 触摸驱动升级命令
 */
public class CmdUpgradeTouchDriver implements SDKParsable {

    /**
     * 升级的类型
     */
    private int type;

    public CmdUpgradeTouchDriver() {

    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public CmdUpgradeTouchDriver(int type) {
        this.type = type;
    }
}
