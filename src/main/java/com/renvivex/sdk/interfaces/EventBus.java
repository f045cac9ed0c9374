/*
 * Publish-subscribe contract: post any object, then register, unregister and check subscribers.
 */
package com.renvivex.sdk.interfaces;

public interface EventBus {
    void post(Object event);
    void register(Object subscriber);
    void unregister(Object subscriber);
    boolean isRegistered(Object subscriber);
}
