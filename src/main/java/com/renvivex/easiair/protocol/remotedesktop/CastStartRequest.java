package com.renvivex.easiair.protocol.remotedesktop;

import com.renvivex.easiair.protocol.Message;

/**
 * (4,0x02) starts the stream; port and clientIp are the local end of the video socket.
 */
public class CastStartRequest extends Message {
    private int port;
    private String clientIp;

    public void setPort(int port) {
        this.port = port;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }
}
