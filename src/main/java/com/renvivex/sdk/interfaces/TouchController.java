/*
 * Declares the contract for touch input: locking, gestures, pen mode, sensitivity, calibration,
 * rectangular touch areas, event dispatch, the USB touch source and capacitive touch firmware
 * upgrade.
 */
package com.renvivex.sdk.interfaces;

import android.graphics.Rect;

import com.renvivex.sdk.model.SDKCapTouchUpgradeType;
import com.renvivex.sdk.model.SDKMotionEvent;
import com.renvivex.sdk.model.SDKUSBSource;

public interface TouchController {
    void setTouchLocked(boolean locked);
    /**
     * Like setTouchArea, but with an extra lock flag for the region.
     */
    void setTouchAreaWithFlag(int x, Rect rect, boolean lock);

    void setGestureEnabled(boolean enable);
    void setTouchReporting(boolean enable);
    void setPenMode(boolean enable);
    boolean isGestureActive();
    void calibrateTouch();
    boolean isTouchLocked();
    void setTouchSensitivity(int level);
    boolean isCalibrating();
    /**
     * Takes the SDK's own SDKMotionEvent, not an Android MotionEvent, and returns a boolean for
     * the dispatch.
     */
    boolean dispatchTouchEvent(SDKMotionEvent event);
    void setTouchSource(SDKUSBSource source);
    int getTouchPointer();
    void setTouchArea(int areaId, Rect rect);
    void setPalmRejection(boolean enable);
    int getTouchCount();
    void resetTouch();
    void startCapTouchUpgrade(SDKCapTouchUpgradeType strategy);
    SDKCapTouchUpgradeType getCapTouchUpgradeType();

    /**
     * An interface field, so it is implicitly public static final and shared by every
     * implementation; its value is -2.
     */
    int INVALID_TOUCH_ID = -2;
    boolean isTouchEnabled();
    void setTouchMode(int gesture) ;
    SDKUSBSource getTouchSource();
}
