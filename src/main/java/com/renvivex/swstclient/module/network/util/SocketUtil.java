/*
 * Sends raw byte frames to the network layer and picks a local port. sendFrame copies the bytes
 * into a FrameData taken from PayloadDataPool. It hands that frame to the UDP channel for
 * device-protocol data and to the TCP channel otherwise. sendSpsPps splits one buffer at its last
 * start code and sends both halves through sendFrame. findFreePort asks the system for an unused
 * port.
 */
package com.renvivex.swstclient.module.network.util;

import transport.FrameData;

import app.services.ServiceLocator;

import com.renvivex.log.loglib.XlogManager;
import com.renvivex.swstclient.module.base.util.ByteUtil;
import com.renvivex.swstclient.module.network.model.PayloadDataPool;

import io.netty.channel.ChannelFutureListener;

import java.io.IOException;
import java.net.ServerSocket;

public class SocketUtil {
	private static final String START_CODE = "00000001";
    private static int DEFAULT_PORT = 11314;

	// Falls back to DEFAULT_PORT when no free port could be bound.
	public static int findFreePort() {
        int port = 0;
        ServerSocket socket = null;
        try {
            // Port 0 makes the system choose any free port. The socket is closed before returning,
            // so the port is not held for the caller.
            socket = new ServerSocket(0);
            port = socket.getLocalPort();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return port > 0 ? port : DEFAULT_PORT;
    }

    public static void sendSpsPps(String tag, byte[] data, int len) {
		byte[] spsAndPps = new byte[len];
		System.arraycopy(data, 0, spsAndPps, 0, len);

		String spsAndPpsHex = ByteUtil.bytesToHexString(spsAndPps);
		// The search runs on the hex text, so the start code is matched as the eight characters
		// 00000001. If it is absent, index is -1 and substring throws
		// StringIndexOutOfBoundsException.
		int index = spsAndPpsHex.lastIndexOf(START_CODE);
		// Everything before the last start code becomes sps, and the rest, start code included,
		// becomes pps; e.g. bytes 00 00 00 01 67 AA 00 00 00 01 68 BB give two 6-byte arrays.
		String sPs = spsAndPpsHex.substring(0, index);
		String pPs = spsAndPpsHex.substring(index);
		byte[] sps = ByteUtil.hexStringToBytes(sPs);
		byte[] pps = ByteUtil.hexStringToBytes(pPs);

		sendFrameWithoutListener(0, sps, sps.length, true);
		sendFrameWithoutListener(0, pps, pps.length, true);
		XlogManager.debug(tag, "send sps & pps package: " + sps.length + ", " + pps.length);
	}

	public static void sendFrame(int type, byte[] data, int len, ChannelFutureListener listener, boolean isFromDeviceProtocol) {
		FrameData frameData = PayloadDataPool.acquire();
		// Capacity is set to len before setData, because setData copies exactly capacity bytes;
		// data must therefore hold at least len bytes.
		frameData.setCapacity(len);
		frameData.setType(type);
		frameData.setData(data);
		frameData.setLength(len);
		if (isFromDeviceProtocol) {
			ServiceLocator.network().getUdpChannel().send(frameData, listener);
		} else {
			ServiceLocator.network().getTcpChannel().send(frameData, listener);
		}
	}

	public static void sendFrameWithoutListener(int type, byte[] data, int len, boolean isFromDeviceProtocol) {
		sendFrame(type, data, len, null, isFromDeviceProtocol);
	}
}
