/*
 * Declares the network service that supplies transport objects: a command connection, a controller
 * session, separate UDP and TCP Channel2 instances and a heartbeat. newRequest builds a FileClient
 * from a host, port, request object and long timeout.
 */
package com.renvivex.swstclient.module.base.api.network;

import transport.Channel2;
import transport.CommandConnection;
import transport.ControllerConnection;
import transport.FileClient;
import transport.Heartbeat;

import com.renvivex.swstclient.module.base.serviceloader.IServiceInterface;

public interface INetService extends IServiceInterface {
    CommandConnection getConnector();
    ControllerConnection getSession();
    Channel2 getUdpChannel();
    Heartbeat getHeartbeat();
    Channel2 getTcpChannel();
    FileClient newRequest(String host, int port, Object request, long timeout);
}
