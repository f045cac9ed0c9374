package com.renvivex.sdk.interfaces;

public interface LockService {
    
    /**
     * lock and saveToDisk are both booleans, so argument order matters. The same holds for every
     * two-flag setter here.
     */
    void setChannelLock(boolean lock, boolean saveToDisk);
    
    boolean isChannelLocked();
    
    void setVolumeLock(boolean lock, boolean saveToDisk);
    
    boolean isVolumeLocked();
    
    void setSourceLock(boolean lock, boolean saveToDisk);
    
    boolean isSourceLocked();
    
    boolean isMenuLocked();
    
    void setMenuLock(boolean lock, boolean saveToDisk);
    
    void setPowerLock(boolean lock, boolean saveToDisk);
    
    boolean isPowerLocked();
    
    void setRemoteLock(boolean lock, boolean saveToDisk);
    
    boolean isRemoteLocked();
    
    void setTouchLock(boolean lock, boolean saveToDisk);
    
    boolean isTouchLocked();
    
    /**
     * The only lock setter without a saveToDisk argument.
     */
    void setKeypadLock(boolean lock);
    
    boolean isKeypadLocked();
    
    void setLockState(boolean lock, boolean saveToDisk);
    
    boolean isLocked();

}
