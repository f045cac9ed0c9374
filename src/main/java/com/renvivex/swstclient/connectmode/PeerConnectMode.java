/*
 * Connect mode of type MODE_PEER that only uses the base refusal dialog.
 */
package com.renvivex.swstclient.connectmode;

public class PeerConnectMode extends BaseConnectMode {
    public PeerConnectMode() {
        super();
    }

    @Override
    public byte getType() {
        return MODE_PEER;
    }
}
