/*
 * Adapts ISocketHelper, registered with ARouter, onto SocketUtil's static frame senders. Frames go
 * through the UDP channel when isFromDeviceProtocol is true and through TCP otherwise.
 * sendToAddress splits its data into two frames at the last start code and sends both.
 */
package com.renvivex.swstclient.module.network.helper;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.renvivex.swstclient.module.base.api.ISocketHelper;
import com.renvivex.swstclient.module.network.util.SocketUtil;

import io.netty.channel.ChannelFutureListener;

@Route(path = "/network/socketHelper")
public class SocketHelper implements ISocketHelper {

    @Override
    public void init(Context context) {

    }

    @Override
    public void sendData(int id, byte[] data, int len, boolean isFromDeviceProtocol) {
        // The first len bytes of data are copied into a pooled frame before sending, so the frame
        // holds its own copy.
        SocketUtil.sendFrameWithoutListener(id, data, len, isFromDeviceProtocol);
    }

    @Override
    public int getConnectionState() {
        return SocketUtil.findFreePort();
    }

    @Override
    public void sendDataWithListener(int id, byte[] data, int len, ChannelFutureListener listener, boolean isFromDeviceProtocol) {
        SocketUtil.sendFrame(id, data, len, listener, isFromDeviceProtocol);
    }

    @Override
    public void sendToAddress(String tag, byte[] data, int len) {
        SocketUtil.sendSpsPps(tag, data, len);
    }
}
