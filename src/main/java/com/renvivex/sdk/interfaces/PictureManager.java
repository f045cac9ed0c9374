/*
 * Declares the picture-settings contract for a display: reading and validating levels such as
 * brightness, contrast, hue and sharpness, toggling enhancement features, and choosing picture
 * mode, color temperature and screen solution. Several checks take a SourceManager.InputSource, so
 * support and lock state are asked per input source. Results come back as plain ints and booleans,
 * as the SDK model objects SDKPictureConfigurable and SDKPictureInfo, or through a PictureCallback
 * or the nested PictureListener.
 */
package com.renvivex.sdk.interfaces;

import callback.PictureCallback;

import com.renvivex.sdk.model.SDKPictureConfigurable;
import com.renvivex.sdk.model.SDKPictureInfo;

import java.util.Map;

public interface PictureManager {
    boolean isBacklightValid(int level);
    int getSharpness();
    boolean isAutoColorOn();
    /**
     * Takes the input source enum from SourceManager, so applying a picture mode is tied to a
     * named input; the boolean reports the outcome.
     */
    boolean applyPictureMode(SourceManager.InputSource source);
    int getColorSpace();
    /**
     * Gives the gains for one ColorTemperature preset as an int array; this signature fixes no
     * array length.
     */
    int[] getColorTempGains(ColorTemperature mode);
    /**
     * The deprecated legacy setters take short, so an int level must be narrowed with a cast
     * before the call.
     */
    @Deprecated
    boolean setLegacyBrightness(short brightness);
    boolean isSharpnessAuto();
    void trySetAutoColor();
    PictureMode getPictureMode();
    int getContrast();
    boolean isDisplayModeSupported(int level);
    boolean isScreenRatioSupported(int level);
    boolean isSolution16x9Supported(SourceManager.InputSource source);
    boolean isDynamicContrastOn();
    /**
     * Keys a boolean flag by PictureMode, letting a caller read the state of several modes in one
     * call.
     */
    Map<PictureMode, Boolean> getPictureModeStates();
    boolean isContrastSupported(SourceManager.InputSource source);
    boolean isMotionCompensationOn();
    boolean isNoiseReductionOn();
    int getSaturation();
    @Deprecated
    boolean setLegacyContrast(short contrast);
    boolean isFeatureEnabled(int level);
    boolean isHueValid(int level);
    boolean isSharpnessValid(int level);
    boolean isPictureEnhanced();
    void setMotionCompensation(boolean on);
    int getColorTemperature();
    int getGamma();
    int getHue();
    boolean isPictureModeLocked(SourceManager.InputSource source);
    boolean isAutoBrightnessOn();
    @Deprecated
    void setBacklight(int mode);
    int getDynamicBacklight();
    int getNoiseLevel();
    boolean isPowerSavingOn();
    boolean setDynamicContrast(boolean enable);
    int getMotionLevel();
    @Deprecated
    void setLegacyColorTemp(int mode);
    boolean trySetAutoAdjust(boolean enable);
    boolean isEcoModeOn();
    boolean isOptionLocked(int level);
    boolean isPictureOptionAvailable(int level);
    void setLegacySharpness(int level);
    boolean isPictureModeSupported(SourceManager.InputSource source);
    boolean isPictureModeOn(SourceManager.InputSource source);
    void setGammaValue(int level);
    boolean isPictureFeatureOn(int level);
    boolean isGammaModeSupported(int level);
    void setScreenSolution(ScreenSolution solution);
    ScreenSolution getScreenSolution();
    boolean isPictureModeCompatible(PictureMode mode);
    /**
     * Deprecated hook taking the nested PictureListener; setScreenStateListener is the
     * registration that takes a PictureCallback instead.
     */
    @Deprecated
    void setLegacyListener(PictureListener l);
    boolean isDynamicBacklightOn();
    boolean isMotionLevelValid(int level);
    boolean isEnergyStarEnabled();
    boolean isSmartBacklightOn();
    void setHdrEnabled(boolean on);
    int getBrightnessLevel();
    boolean isColorTempSupported(int colorSpace);
    @Deprecated
    boolean setLegacyHue(short hue);
    int getContrastLevel();
    void setScreenStateListener(PictureCallback callback);
    void restoreDefaults();
    boolean isAutoDimmingSupported(int level);
    int getSaturationLevel();
    SDKPictureConfigurable getPictureConfig(SourceManager.InputSource source);
    ColorTemperature getColorTempMode();
    @Deprecated
    boolean setLegacyTint(short tint);
    int getHueLevel();
    int getTintLevel();
    int getSharpnessLevel();
    boolean isPictureModeSelectable(SourceManager.InputSource source);
    boolean isSignalLocked();
    boolean isPictureModeSet(SourceManager.InputSource source);
    /**
     * Sets red, green and blue gains together in one call, with a single boolean for the outcome.
     */
    boolean setRgbGain(int r, int g, int b);
    boolean isEyeProtectionOn();
    void setPictureLevel(PictureLevel level);
    int getBacklightLevel();
    int getNoiseReductionLevel();
    boolean isSharpnessSupported(SourceManager.InputSource source);
    boolean isColorTempModeSet(ColorTemperature mode);
    boolean isHdrOn();
    boolean isHdrSupported();
    boolean isTemperatureSupported(int value);
    int getBlueLightLevel();
    void releasePictureResources();
    SDKPictureInfo getPictureInfo();

    /**
     * Listener with separate events for picture changes, mode changes and resets, taken by
     * setLegacyListener.
     */
    interface PictureListener {
        void onPictureChanged();
        void onModeChanged();
        void onReset();
    }

    /**
     * Levels passed to setPictureLevel; five ordered levels come first and NONE is last, so FIRST
     * has ordinal 0 and NONE ordinal 5.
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

    /**
     * Presets used by getColorTempGains, getColorTempMode and isColorTempModeSet;
     * MS_COLOR_TEMP_USER is last with ordinal 3.
     */
    enum ColorTemperature {
        MS_COLOR_TEMP_COOL,
        MS_COLOR_TEMP_NATURE,
        MS_COLOR_TEMP_WARM,
        MS_COLOR_TEMP_USER
    }
}
