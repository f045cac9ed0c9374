/*
 * Picks the discovery backend by platform: NSD on ChromeOS devices and SSDP everywhere else, each
 * built with the given context.
 */
package com.renvivex.swstclient.discover;

import android.content.Context;

import com.renvivex.swstclient.module.base.util.DeviceUtils;

/**
 * 服务发现Manager创建工厂
 */
public final class DiscoverManagerFactory {

    public static DiscoverManager createManager(Context context) {
        if (DeviceUtils.isChromeOs(context)) {
            return new NsdDiscoverManager(context);
        } else {
            return new SsdpDiscoverManager(context);
        }
    }
}
