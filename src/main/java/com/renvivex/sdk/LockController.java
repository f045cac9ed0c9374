/*
 * Turns each lock setter into a dispatcher command and each lock query into a boolean read from
 * the reply via ResponseUtil.getBooleanResult. Device, child, key pad and USB locks use the normal
 * lock commands with a NormalLockType. Power, button, menu and IR locks use the special lock
 * commands with a SpecialLockType. Adding a lock therefore means picking the matching command
 * family and type for both its setter and its getter. The child lock's lockable flag has its own
 * separate command pair.
 */
package com.renvivex.sdk;

import com.renvivex.sdk.internal.command.lock.CmdGetNormalLock;
import com.renvivex.sdk.internal.command.lock.CmdGetSpecialLock;
import com.renvivex.sdk.internal.command.lock.CmdIsChildLockLockable;
import com.renvivex.sdk.internal.command.lock.CmdSetChildLockLockable;
import com.renvivex.sdk.internal.command.lock.CmdSetNormalLock;
import com.renvivex.sdk.internal.command.lock.CmdSetSpecialLock;
import com.renvivex.sdk.internal.command.lock.NormalLockType;
import com.renvivex.sdk.internal.command.lock.SpecialLockType;
import com.renvivex.sdk.interfaces.LockService;
import com.renvivex.sdk.util.ResponseUtil;

public class LockController implements LockService {

    /**
     * Shared instance with no per-instance state; every method is a single dispatcher call.
     */
    public static final LockController INSTANCE = new LockController();

    @Override
    public void setDeviceLock(boolean open, boolean resetValue) {
        CommandDispatcher.getInstance().send(new CmdSetNormalLock(NormalLockType.DEVICE_LOCK, open, resetValue));
    }

    @Override
    public boolean isDeviceLocked() {
        // Pairs with setDeviceLock: both use NormalLockType.DEVICE_LOCK. Each getter here uses the
        // same command family and type as its setter.
        return ResponseUtil.getBooleanResult(CommandDispatcher.getInstance().send(new CmdGetNormalLock(NormalLockType.DEVICE_LOCK)));
    }

    @Override
    public void setPowerLock(boolean open, boolean resetValue) {
        // The power lock is a special lock, so this uses CmdSetSpecialLock rather than the normal
        // lock command the device lock uses.
        CommandDispatcher.getInstance().send(new CmdSetSpecialLock(SpecialLockType.POWER_LOCK, open, resetValue));
    }

    @Override
    public boolean isPowerLocked() {
        return ResponseUtil.getBooleanResult(CommandDispatcher.getInstance().send(new CmdGetSpecialLock(SpecialLockType.POWER_LOCK)));
    }

    @Override
    public void setChildLock(boolean open, boolean resetValue) {
        CommandDispatcher.getInstance().send(new CmdSetNormalLock(NormalLockType.CHILD_LOCK, open, resetValue));
    }

    @Override
    public boolean isChildLocked() {
        return ResponseUtil.getBooleanResult(CommandDispatcher.getInstance().send(new CmdGetNormalLock(NormalLockType.CHILD_LOCK)));
    }

    @Override
    public void setButtonLock(boolean open, boolean resetValue) {
        CommandDispatcher.getInstance().send(new CmdSetSpecialLock(SpecialLockType.BUTTON_LOCK, open, resetValue));
    }

    @Override
    public boolean isButtonLocked() {
        return ResponseUtil.getBooleanResult(CommandDispatcher.getInstance().send(new CmdGetSpecialLock(SpecialLockType.BUTTON_LOCK)));
    }

    @Override
    public void setKeyPadLock(boolean open, boolean resetValue) {
        CommandDispatcher.getInstance().send(new CmdSetNormalLock(NormalLockType.KEY_PAD_LOCK, open, resetValue));
    }

    @Override
    public boolean isKeyPadLocked() {
        return ResponseUtil.getBooleanResult(CommandDispatcher.getInstance().send(new CmdGetNormalLock(NormalLockType.KEY_PAD_LOCK)));
    }

    @Override
    public void setMenuLock(boolean open, boolean resetValue) {
        CommandDispatcher.getInstance().send(new CmdSetSpecialLock(SpecialLockType.MENU_LOCK, open, resetValue));
    }

    @Override
    public boolean isMenuLocked() {
        return ResponseUtil.getBooleanResult(CommandDispatcher.getInstance().send(new CmdGetSpecialLock(SpecialLockType.MENU_LOCK)));
    }

    @Override
    public void setUsbLock(boolean open, boolean resetValue) {
        CommandDispatcher.getInstance().send(new CmdSetNormalLock(NormalLockType.USB_LOCK, open, resetValue));
    }

    @Override
    public boolean isUsbLocked() {
        return ResponseUtil.getBooleanResult(CommandDispatcher.getInstance().send(new CmdGetNormalLock(NormalLockType.USB_LOCK)));
    }

    @Override
    public void setChildLockLockable(boolean lockable) {
        // Sends only the lockable flag, with no type or resetValue. This is a different command
        // from setChildLock, which sends CmdSetNormalLock with CHILD_LOCK.
        CommandDispatcher.getInstance().send(new CmdSetChildLockLockable(lockable));
    }

    @Override
    public boolean isChildLockLockable() {
        return ResponseUtil.getBooleanResult(CommandDispatcher.getInstance().send(new CmdIsChildLockLockable()));
    }

    @Override
    public void setIrLock(boolean open, boolean resetValue) {
        // Like power, button and menu, the IR lock goes through the special lock commands.
        CommandDispatcher.getInstance().send(new CmdSetSpecialLock(SpecialLockType.IR_LOCK, open, resetValue));
    }

    @Override
    public boolean isIrLocked() {
        return ResponseUtil.getBooleanResult(CommandDispatcher.getInstance().send(new CmdGetSpecialLock(SpecialLockType.IR_LOCK)));
    }
}
