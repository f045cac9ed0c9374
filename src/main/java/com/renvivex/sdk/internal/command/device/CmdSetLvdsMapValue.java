/*
 * Carries one int value as a parsable command payload; it is 0 after the no-arg constructor until
 * setValue or the int constructor sets it.
 */
package com.renvivex.sdk.internal.command.device;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetLvdsMapValue implements SDKParsable {
    private int value = 0;

    public CmdSetLvdsMapValue(){
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public CmdSetLvdsMapValue(int value) {
        this.value = value;
    }
}
