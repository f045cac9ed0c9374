/*
 * Declares a client whose status is one of four int states: idle, running, stopped or failed. A
 * Listener receives status changes as an int. connect takes a path, host and port that match the
 * three getters, and start can throw IOException.
 */
package com.renvivex.swstclient.module.base.api.http;

import java.io.IOException;

public interface HttpClient {
    int STATE_IDLE = 1;
    int STATE_RUNNING = 2;
    int STATE_STOPPED = 3;
    int STATE_FAILED = 4;

    String SERVER_NAME = "AVActivity/server";

    public interface Listener {
        void onStatusChanged(int i);
    }

    void connect(String path, String host, int port);
    void sendRequest(Object request, int type);
    void sendResponse(Object response, int type);
    int getStatus();
    boolean isAlive();
    void setListener(Listener value);
    String getHost();
    int getPort();
    String getPath();
    void start() throws IOException;
    void close();
}
