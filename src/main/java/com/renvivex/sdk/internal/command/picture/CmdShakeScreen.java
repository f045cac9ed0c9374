/*
 * Command object holding one boolean, shake, given to its constructor.
 */
package com.renvivex.sdk.internal.command.picture;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdShakeScreen implements SDKParsable {
    public boolean shake;

    /**
     * Private, so the value must come from outside.
     */
    private CmdShakeScreen() {
    }

    public CmdShakeScreen(boolean shake) {
        this();
        this.shake = shake;
    }
}
