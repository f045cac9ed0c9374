/*
 * Keeps one media file server per client id in a map and manages its life. getClient creates and
 * stores a MediaFileServer on first use, releaseClient starts it, hasClient asks whether it is
 * alive, and removeClient or registerClient close it. Only registerClient and release drop entries
 * from the map; removeClient closes a server but leaves it stored.
 */
package com.renvivex.swstclient.http;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.renvivex.swstclient.module.base.api.http.HttpClient;
import com.renvivex.swstclient.module.base.api.http.IHttpFactory;
import com.renvivex.swstclient.module.base.util.FridayReportUtil;

import java.io.IOException;
import java.util.HashMap;

@Route(path = "/main/httpFactory")
public class HttpFactory implements IHttpFactory {
    /**
     * Not synchronized; keyed by client id, holding the servers created in getClient.
     */
    private HashMap<String, HttpClient> sessions = new HashMap<>();

    @Override
    public void init(Context context) {

    }

    @Override
    public void registerClient(String clientId) {
        // Elapsed time is reported only for the id "AVActivity/server", and before the server is
        // closed.
        reportMediaRunningTime(clientId);
        removeClient(clientId);
        sessions.remove(clientId);
    }

    private void reportMediaRunningTime(String clientId) {
        if ("AVActivity/server".equals(clientId)) {
            FridayReportUtil.reportEventElapsed("client_media_running_time");
        }

    }

    @Override
    public void removeClient(String client) {
        HttpClient c = createClient(client);
        if (c == null) {
            return;
        }

        c.close();
    }

    @Override
    public HttpClient createClient(String taskId) {
        // Plain lookup that creates nothing; returns null for an unknown id, which every caller
        // here checks.
        return sessions.get(taskId);
    }

    @Override
    public boolean hasClient(String clientId) {
        HttpClient c = createClient(clientId);
        return c != null && c.isAlive();
    }

    @Override
    public void releaseClient(String clientId) {
        HttpClient c = createClient(clientId);
        if (c == null) {
            return;
        }

        try {
            // Starting begins listening on the server's port; an IOException is only printed,
            // leaving the server stored but not running.
            c.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public HttpClient getClient(String clientId) {
        HttpClient client = createClient(clientId);

        if (client == null) {
            client = new MediaFileServer();
            sessions.put(clientId, client);
        }

        return client;
    }

    @Override
    public void release() {
        // Closes every server, then forgets them all.
        for (HttpClient c : sessions.values()) {
            c.close();
        }
        sessions.clear();
    }

}
