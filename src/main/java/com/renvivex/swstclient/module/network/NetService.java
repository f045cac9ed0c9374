/*
 * Provides the network service at the ARouter path "/network/netService" and creates one instance
 * of each connector when constructed. Its getters return those same shared instances: the command
 * connection, a UDP controller session, a heartbeat connector, and the channels used for video and
 * audio. The exception is newRequest, which builds a new file client on every call.
 */
package com.renvivex.swstclient.module.network;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.renvivex.swstclient.module.base.api.network.INetService;

import transport.Channel2;
import transport.CommandConnection;
import transport.Heartbeat;

@Route(path = "/network/netService")
public class NetService implements INetService {

    private CommandConnection commandConnection;
    private transport.ControllerConnection controllerConnection;
    private Heartbeat remoteConnection;
    private Channel2 videoConnection;
    private Channel2 audioConnection;

    public NetService () {
        commandConnection = new CommandConnector();
        controllerConnection = new ControllerConnector();
        remoteConnection = new RemoteDesktopConnector();
        videoConnection = new VideoConnector();
        audioConnection = new AudioConnector();
    }

    /**
     * Each call returns a new, unconnected FileClient; the caller must call connect and, later,
     * disconnect on it.
     */
    @Override
    public transport.FileClient newRequest(String host, int port, Object uri, long timeoutMills) {
        return new com.renvivex.swstclient.module.network.FileClient(host, port, uri, timeoutMills);
    }

    /**
     * The TCP channel is the audio connector, while getUdpChannel returns the video connector.
     */
    @Override
    public Channel2 getTcpChannel() {
        return audioConnection;
    }

    /**
     * Does nothing; all connectors are created in the constructor.
     */
    @Override
    public void init(Context context) {

    }

    @Override
    public Heartbeat getHeartbeat() {
        return remoteConnection;
    }

    @Override
    public Channel2 getUdpChannel() {
        return videoConnection;
    }

    @Override
    public transport.ControllerConnection getSession() {
        return controllerConnection;
    }

    @Override
    public CommandConnection getConnector() {
        return commandConnection;
    }
}
