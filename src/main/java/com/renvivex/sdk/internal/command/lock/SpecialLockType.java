/*
 * Lists four special lock kinds, the values CmdGetSpecialLock and CmdSetSpecialLock carry.
 */
package com.renvivex.sdk.internal.command.lock;

public enum SpecialLockType {
    POWER_LOCK, BUTTON_LOCK, MENU_LOCK, IR_LOCK
}
