/*
 * Three states, OFFLINE, ONLINE and PUBLISHED, in that order.
 */
package com.renvivex.sdk.model;

public enum SDKIIpRemoteState {
    OFFLINE, ONLINE, PUBLISHED
}
