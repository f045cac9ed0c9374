package com.renvivex.sdk.interfaces;

import callback.PictureCallback;

import com.renvivex.sdk.model.SDKPictureConfigurable;
import com.renvivex.sdk.model.SDKPictureInfo;

import java.util.Map;

/**
 * Both int-level setters such as setBrightnessLevel and deprecated short setters such as
 * setBrightness stay declared, so every implementation must still provide both kinds.
 */
public interface PictureManager {
    boolean setBacklightLevel(int level);
    int getSharpness();
    boolean isAutoColorOn();
    /**
     * Source-specific queries take SourceManager.InputSource, whose constants include NONE, so
     * NONE is a value these methods can receive.
     */
    boolean applyPictureMode(SourceManager.InputSource source);
    int getColorSpace();
    int[] getColorTempGains(ColorTemperature mode);
    @Deprecated
    boolean setBrightness(short brightness);
    boolean isSharpnessAuto();
    void resetPictureSettings();
    PictureMode getPictureMode();
    int getContrast();
    boolean setBrightnessLevel(int level);
    boolean setContrastLevel(int level);
    boolean isPictureModeAllowed(SourceManager.InputSource source);
    boolean isDynamicContrastOn();
    /**
     * Keyed by the PictureMode enum, so the map holds at most one entry per mode.
     */
    Map<PictureMode, Boolean> getPictureModeStates();
    boolean isPictureModeCustomizable(SourceManager.InputSource source);
    boolean isMotionCompensationOn();
    boolean isNoiseReductionOn();
    int getSaturation();
    @Deprecated
    boolean setContrast(short contrast);
    boolean setSaturationLevel(int level);
    boolean setHueLevel(int level);
    boolean setSharpnessLevel(int level);
    boolean isPictureEnhanced();
    void setEyeProtection(boolean on);
    int getColorTemperature();
    int getGamma();
    int getHue();
    boolean isPictureModeLocked(SourceManager.InputSource source);
    boolean isAutoBrightnessOn();
    @Deprecated
    void setPictureAutoEffect(int mode);
    int getDynamicBacklight();
    int getNoiseLevel();
    boolean isPowerSavingOn();
    boolean setDynamicContrast(boolean enable);
    int getMotionLevel();
    @Deprecated
    void setTemperatureEffect(int mode);
    boolean trySetAutoAdjust(boolean enable);
    boolean isEcoModeOn();
    boolean setTintLevel(int level);
    boolean setNoiseReductionLevel(int level);
    /**
     * setSharpness and setGamma return void, unlike setSharpnessLevel and setGammaLevel, so
     * callers get no success flag from them.
     */
    void setSharpness(int level);
    boolean isPictureModeReady(SourceManager.InputSource source);
    boolean isPictureModeOn(SourceManager.InputSource source);
    void setGamma(int level);
    boolean setBlueLightLevel(int level);
    boolean setGammaLevel(int level);
    void setScreenSolution(ScreenSolution solution);
    ScreenSolution getScreenSolution();
    boolean setPictureMode(PictureMode mode);
    /**
     * Deprecated, while setPictureCallback takes a PictureCallback instead; both remain declared
     * and must be implemented.
     */
    @Deprecated
    void setPictureListener(PictureListener l);
    boolean isAutoAdjustOn();
    boolean setMotionLevel(int level);
    boolean isAutoPictureOn();
    boolean isSmartBacklightOn();
    void setHdrEffect(boolean on);
    int getBrightnessLevel();
    boolean setColorSpace(int colorSpace);
    @Deprecated
    boolean setHue(short hue);
    int getContrastLevel();
    void setPictureCallback(PictureCallback callback);
    void restoreFactoryPicture();
    boolean setDynamicBacklight(int level);
    int getSaturationLevel();
    SDKPictureConfigurable getPictureConfig(SourceManager.InputSource source);
    ColorTemperature getColorTempMode();
    @Deprecated
    boolean setTint(short tint);
    int getHueLevel();
    int getTintLevel();
    int getSharpnessLevel();
    boolean isPictureModeSelectable(SourceManager.InputSource source);
    boolean isSignalLocked();
    boolean isPictureModeSet(SourceManager.InputSource source);
    /**
     * All three channel gains go in one call, so one channel cannot be changed without also
     * passing the other two.
     */
    boolean setRgbGain(int r, int g, int b);
    boolean isEyeProtectionOn();
    void setPictureLevel(PictureLevel level);
    int getBacklightLevel();
    int getNoiseReductionLevel();
    boolean isSourceSupported(SourceManager.InputSource source);
    boolean setColorTempMode(ColorTemperature mode);
    boolean isHdrOn();
    boolean isHdrSupported();
    boolean setColorTemperatureValue(int value);
    int getBlueLightLevel();
    void releasePictureResources();
    SDKPictureInfo getPictureInfo();

    interface PictureListener {
        void onPictureChanged();
        void onModeChanged();
        void onReset();
    }

    /**
     * Declaration order fixes ordinal() and values() order for these enums. In PictureLevel, NONE
     * comes after FIFTH.
     */
    enum PictureLevel {
        FIRST,
        SECOND,
        THIRD,
        FOURTH,
        FIFTH,
        NONE
    }

    enum ScreenSolution {
        SOLUTION_16_9,
        SOLUTION_4_3,
        SOLUTION_P2P
    }

    enum PictureMode {
        PICTURE_NORMAL,
        PICTURE_DYNAMIC,
        PICTURE_VIVID,
        PICTURE_SOFT,
        PICTURE_USER
    }

    enum ColorTemperature {
        MS_COLOR_TEMP_COOL,
        MS_COLOR_TEMP_NATURE,
        MS_COLOR_TEMP_WARM,
        MS_COLOR_TEMP_USER
    }
}
