/*
 * Declares the socket service. It sends a byte array with an explicit length and a flush flag to a
 * numbered connection, optionally with a Netty ChannelFutureListener for the write's outcome,
 * sends to a string address, and reports an int connection state.
 */
package com.renvivex.swstclient.module.base.api;

import com.renvivex.swstclient.module.base.serviceloader.IServiceInterface;

import io.netty.channel.ChannelFutureListener;

public interface ISocketHelper extends IServiceInterface{
    void sendData(int connectionId, byte[] data, int dataLen, boolean flush);

    void sendDataWithListener(int connectionId, byte[] data, int dataLen, ChannelFutureListener listener, boolean flush);

    int getConnectionState();

    void sendToAddress(String address, byte[] data, int size);
}
