/*
 * Declares a factory service that keeps HttpClient instances by string key. Callers can register,
 * create, get, test for, release or remove one client, or call release with no key.
 */
package com.renvivex.swstclient.module.base.api.http;

import com.renvivex.swstclient.module.base.serviceloader.IServiceInterface;

public interface IHttpFactory extends IServiceInterface {
    void registerClient(String key);
    void release();
    HttpClient createClient(String key);
    void releaseClient(String key);
    void removeClient(String key);
    HttpClient getClient(String key);
    boolean hasClient(String key);
}
