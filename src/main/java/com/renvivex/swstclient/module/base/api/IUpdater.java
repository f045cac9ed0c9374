/*
 * Declares an update service that checks a given URL for updates and turns automatic updating on
 * or off.
 */
package com.renvivex.swstclient.module.base.api;

import com.renvivex.swstclient.module.base.serviceloader.IServiceInterface;

public interface IUpdater extends IServiceInterface {

    void checkUpdate(String url);

    void setAutoUpdate(boolean autoUpdate);
}
