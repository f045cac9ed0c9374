/*
 * Connect mode of type MODE_DEFAULT that keeps the base refusal dialog and shows no wait dialog.
 */
package com.renvivex.swstclient.connectmode;

public class DefaultConnectMode extends BaseConnectMode {
    public DefaultConnectMode() {
        super();
    }

    @Override
    public byte getType() {
        return MODE_DEFAULT;
    }
}
