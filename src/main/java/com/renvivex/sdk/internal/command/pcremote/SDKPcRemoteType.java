/*
 * Enum with two constants, NOTIFY_APP_EVENT and NOTIFY_FRONT_KEY_EVENT.
 */
package com.renvivex.sdk.internal.command.pcremote;

public enum SDKPcRemoteType {
    NOTIFY_APP_EVENT, NOTIFY_FRONT_KEY_EVENT
}
