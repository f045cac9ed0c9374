/*
 * Lists four normal lock kinds, the values CmdGetNormalLock and CmdSetNormalLock carry.
 */
package com.renvivex.sdk.internal.command.lock;

public enum NormalLockType {
    DEVICE_LOCK, CHILD_LOCK, KEY_PAD_LOCK, USB_LOCK
}
