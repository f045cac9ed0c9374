package com.renvivex.easiair.protocol.remotecontrol;

import com.renvivex.easiair.protocol.BaseResponse;

/**
 * (3,0x65) reply with the UDP port for control datagrams.
 */
public class RemoteControlResponse extends BaseResponse {
    private int port;

    public int getPort() {
        return port;
    }
}
