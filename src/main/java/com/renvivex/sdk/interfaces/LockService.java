/*
 * Declares setters and queries for the child, device, USB, menu, power, IR, button and keypad
 * locks. Every setter except setChildLockLockable takes a saveToDisk flag alongside the new state;
 * setChildLockLockable takes only the state and pairs with isChildLockLockable.
 */
package com.renvivex.sdk.interfaces;

public interface LockService {
    
    void setChildLock(boolean lock, boolean saveToDisk);
    
    boolean isChildLocked();
    
    void setDeviceLock(boolean lock, boolean saveToDisk);
    
    boolean isUsbLocked();
    
    void setUsbLock(boolean lock, boolean saveToDisk);
    
    boolean isChildLockLockable();
    
    boolean isMenuLocked();
    
    void setMenuLock(boolean lock, boolean saveToDisk);
    
    void setPowerLock(boolean lock, boolean saveToDisk);
    
    boolean isPowerLocked();
    
    void setIrLock(boolean lock, boolean saveToDisk);
    
    boolean isDeviceLocked();
    
    void setButtonLock(boolean lock, boolean saveToDisk);
    
    boolean isButtonLocked();
    
    void setChildLockLockable(boolean lock);
    
    boolean isKeyPadLocked();
    
    void setKeyPadLock(boolean lock, boolean saveToDisk);
    
    boolean isIrLocked();

}
