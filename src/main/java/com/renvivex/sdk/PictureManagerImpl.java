/*
 * Implements the picture settings interface by turning each call into one command object, running
 * it through the shared CommandDispatcher and converting the reply with ResponseUtil into a
 * boolean, int, int array, map or model object. Nearly every call blocks until the dispatcher
 * returns. The exception is setScreenStateListener, which sends an auto-set command asynchronously
 * and later hands a boolean to a callback; setLegacyListener adapts an older listener onto that
 * path. Two resolution checks fetch the current resolution once and test it against pixel windows.
 * The deprecated short-valued setters widen their argument to int and forward to other methods of
 * this class.
 */
package com.renvivex.sdk;

import com.renvivex.sdk.interfaces.PictureManager;
import com.renvivex.sdk.interfaces.SourceManager;
import com.renvivex.sdk.interfaces.SourceManager.InputSource;
import com.renvivex.sdk.internal.command.picture.CmdAutoSetVga;
import com.renvivex.sdk.internal.command.picture.CmdGetAllPictureModeEnable;
import com.renvivex.sdk.internal.command.picture.CmdGetColorTemp;
import com.renvivex.sdk.internal.command.picture.CmdGetColorTempRGBValue;
import com.renvivex.sdk.internal.command.picture.CmdGetPanelType;
import com.renvivex.sdk.internal.command.picture.CmdGetPictureConfigurable;
import com.renvivex.sdk.internal.command.picture.CmdGetPictureInfo;
import com.renvivex.sdk.internal.command.picture.CmdGetPictureMode;
import com.renvivex.sdk.internal.command.picture.CmdGetPictureProperty;
import com.renvivex.sdk.internal.command.picture.CmdGetResolutionInfo;
import com.renvivex.sdk.internal.command.picture.CmdGetSolution;
import com.renvivex.sdk.internal.command.picture.CmdGetSupported;
import com.renvivex.sdk.internal.command.picture.CmdIsAutoLightEnabled;
import com.renvivex.sdk.internal.command.picture.CmdIsAutoLightSupported;
import com.renvivex.sdk.internal.command.picture.CmdIsEnergyStarEnable;
import com.renvivex.sdk.internal.command.picture.CmdIsFilterBlueLightEnabled;
import com.renvivex.sdk.internal.command.picture.CmdSetAutoLightEnable;
import com.renvivex.sdk.internal.command.picture.CmdSetColorTemp;
import com.renvivex.sdk.internal.command.picture.CmdSetColorTempRGBValue;
import com.renvivex.sdk.internal.command.picture.CmdSetEnergyStarEnable;
import com.renvivex.sdk.internal.command.picture.CmdSetFilterBlueLightEnable;
import com.renvivex.sdk.internal.command.picture.CmdSetPictureMode;
import com.renvivex.sdk.internal.command.picture.CmdSetPictureProperty;
import com.renvivex.sdk.internal.command.picture.CmdSetPipScreenMute;
import com.renvivex.sdk.internal.command.picture.CmdSetSolution;
import com.renvivex.sdk.internal.command.picture.CmdShakeScreen;
import com.renvivex.sdk.internal.command.picture.PicturePropertyType;
import com.renvivex.sdk.internal.command.picture.PictureSupportedType;
import com.renvivex.sdk.internal.command.system.CmdFreezeScreen;
import com.renvivex.sdk.internal.model.SDKResponse;
import com.renvivex.sdk.internal.response.picture.RespGetAllPictureModeEnable;
import com.renvivex.sdk.internal.response.picture.RespGetColorTemp;
import com.renvivex.sdk.internal.response.picture.RespGetPictureConfigurable;
import com.renvivex.sdk.internal.response.picture.RespGetPictureInfo;
import com.renvivex.sdk.internal.response.picture.RespGetPictureMode;
import com.renvivex.sdk.internal.response.picture.RespGetResolutionInfo;
import com.renvivex.sdk.internal.response.picture.RespGetSolution;
import com.renvivex.sdk.model.SDKEntityResolution;
import com.renvivex.sdk.model.SDKPictureConfigurable;
import com.renvivex.sdk.model.SDKPictureInfo;
import com.renvivex.sdk.util.ResponseUtil;
import callback.PictureCallback;

import java.util.Map;

/**
 * Holds no instance state; every result comes from the dispatcher at call time, so nothing is
 * cached between calls and repeated getters re-query each time.
 */
public class PictureManagerImpl implements PictureManager {
    /**
     * Shared instance for callers that do not construct their own; since there are no fields,
     * separate instances would behave identically.
     */
    public static final PictureManagerImpl INSTANCE = new PictureManagerImpl();

    @Override
    public boolean setDynamicContrast(boolean on) {
        // The returned flag is the dispatcher's reply to the filter-blue-light enable command,
        // reduced by ResponseUtil.toBoolean; it reports the command's outcome, not a re-read of
        // the setting.
        return ResponseUtil.toBoolean(CommandDispatcher.getInstance().execute(new CmdSetFilterBlueLightEnable(on)));
    }

    @Override
    public SDKPictureConfigurable getPictureConfig(SourceManager.InputSource source) {
        // Unlike most getters here, this one decodes the reply's params JSON directly into
        // RespGetPictureConfigurable and unwraps it with getResult(), so the reply must carry a
        // params payload for that mapping.
        return ResponseUtil.fromJson(CommandDispatcher.getInstance().execute(new CmdGetPictureConfigurable(source)).getParamsJson(), RespGetPictureConfigurable.class).getResult();
    }

    @Override
    public void setPictureLevel(PictureLevel level) {
        // The enum's ordinal is the value sent, so the order of PictureLevel constants is part of
        // the protocol; inserting or reordering constants changes what the device receives.
        CommandDispatcher.getInstance().execute(new CmdSetPictureProperty(PicturePropertyType.GAMMA_MODE, level.ordinal()));
    }

    @Override
    public void trySetAutoColor() {
        // Fire-and-forget: the dispatcher's reply is discarded, so callers get no signal of
        // success or failure.
        CommandDispatcher.getInstance().execute(new CmdFreezeScreen());
    }

    @Override
    public void restoreDefaults() {
        // The same shake command is also sent by releasePictureResources, which differs only in
        // passing true instead of false.
        CommandDispatcher.getInstance().execute(new CmdShakeScreen(false));
    }

    @Override
    public PictureMode getPictureMode() {
        // fromResponse maps the whole reply onto RespGetPictureMode and the public result field is
        // returned as is.
        return ResponseUtil.fromResponse(CommandDispatcher.getInstance().execute(new CmdGetPictureMode()), RespGetPictureMode.class).result;
    }

    @Override
    public boolean trySetAutoAdjust(boolean onOrignal) {
        // The boolean argument goes straight into the auto-light enable command; the return value
        // is that command's reply reduced to a boolean.
        return ResponseUtil.toBoolean(CommandDispatcher.getInstance().execute(new CmdSetAutoLightEnable(onOrignal)));
    }

    @Override
    public boolean isAutoColorOn() {
        // Supported-type queries without a source, like this one, use the one-argument
        // CmdGetSupported; the overloads that take an InputSource scope the same query to that
        // input.
        return ResponseUtil.toBoolean(CommandDispatcher.getInstance().execute(new CmdGetSupported(PictureSupportedType.HUE)));
    }

    @Override
    public void releasePictureResources() {
        // Pairs with restoreDefaults: both send CmdShakeScreen, this one with true.
        CommandDispatcher.getInstance().execute(new CmdShakeScreen(true));
    }

    @Override
    public boolean isMotionCompensationOn() {
        return ResponseUtil.toBoolean(CommandDispatcher.getInstance().execute(new CmdIsFilterBlueLightEnabled()));
    }

    @Override
    public boolean isPictureModeLocked(InputSource source) {
        // Asks whether the PICTURE_MODE feature is supported for the given source and returns that
        // answer; the dispatcher reply is collapsed to a single boolean.
        return ResponseUtil.toBoolean(CommandDispatcher.getInstance().execute(new CmdGetSupported(PictureSupportedType.PICTURE_MODE, source)));
    }

    @Override
    public boolean isPictureEnhanced() {
        return ResponseUtil.toBoolean(CommandDispatcher.getInstance().execute(new CmdGetSupported(PictureSupportedType.CONTRAST)));
    }

    @Override
    public boolean isPictureModeOn(InputSource source) {
        return ResponseUtil.toBoolean(CommandDispatcher.getInstance().execute(new CmdGetSupported(PictureSupportedType.SOLUTION_P2P, source)));
    }

    @Override
    public ColorTemperature getColorTempMode() {
        return ResponseUtil.fromResponse(CommandDispatcher.getInstance().execute(new CmdGetColorTemp()), RespGetColorTemp.class).result;
    }

    @Override
    public boolean isPictureModeSelectable(InputSource source) {
        return ResponseUtil.toBoolean(CommandDispatcher.getInstance().execute(new CmdGetSupported(PictureSupportedType.SOLUTION_4X3, source)));
    }

    @Override
    public boolean isSolution16x9Supported(InputSource source) {
        return ResponseUtil.toBoolean(CommandDispatcher.getInstance().execute(new CmdGetSupported(PictureSupportedType.SOLUTION_16X9, source)));
    }

    @Override
    public boolean isContrastSupported(InputSource source) {
        return ResponseUtil.toBoolean(CommandDispatcher.getInstance().execute(new CmdGetSupported(PictureSupportedType.CONTRAST, source)));
    }

    @Override
    public boolean isSharpnessSupported(InputSource source) {
        return ResponseUtil.toBoolean(CommandDispatcher.getInstance().execute(new CmdGetSupported(PictureSupportedType.SHARPNESS, source)));
    }

    @Override
    public boolean isSharpnessValid(int sharpness) {
        // This issues a set of the PICTURE_HORIZON property to the given value, so calling it
        // changes that property; the boolean returned is the set command's reply. The other
        // int-argument is... methods in this class follow the same pattern with their own property
        // types.
        return ResponseUtil.toBoolean(CommandDispatcher.getInstance().execute(new CmdSetPictureProperty(PicturePropertyType.PICTURE_HORIZON, sharpness)));
    }

    @Override
    public void setScreenSolution(ScreenSolution solution) {
        CommandDispatcher.getInstance().execute(new CmdSetSolution(solution));
    }

    @Override
    public ScreenSolution getScreenSolution() {
        // Reads back the value written by setScreenSolution through a separate get command,
        // decoded via RespGetSolution.
        return ResponseUtil.fromResponse(CommandDispatcher.getInstance().execute(new CmdGetSolution()), RespGetSolution.class).result;
    }

    @Override
    public boolean isScreenRatioSupported(int sharpness) {
        // Writes PICTURE_CLOCK with the argument; getSharpnessLevel reads that same property type
        // back.
        return ResponseUtil.toBoolean(CommandDispatcher.getInstance().execute(new CmdSetPictureProperty(PicturePropertyType.PICTURE_CLOCK, sharpness)));
    }

    @Override
    public boolean isDynamicContrastOn() {
        return ResponseUtil.toBoolean(CommandDispatcher.getInstance().execute(new CmdGetSupported(PictureSupportedType.BRIGHTNESS)));
    }

    @Override
    public boolean isHueValid(int hue) {
        // Writes RED_GAIN; getMotionLevel reads RED_GAIN, so a value set here is what that getter
        // returns if the device stores it.
        return ResponseUtil.toBoolean(CommandDispatcher.getInstance().execute(new CmdSetPictureProperty(PicturePropertyType.RED_GAIN, hue)));
    }

    @Override
    public boolean isSharpnessAuto() {
        return ResponseUtil.toBoolean(CommandDispatcher.getInstance().execute(new CmdGetSupported(PictureSupportedType.PICTURE_MODE)));
    }

    @Override
    public boolean isEcoModeOn() {
        return ResponseUtil.toBoolean(CommandDispatcher.getInstance().execute(new CmdIsAutoLightSupported()));
    }

    @Override
    public boolean isEnergyStarEnabled() {
        return ResponseUtil.toBoolean(CommandDispatcher.getInstance().execute(new CmdIsEnergyStarEnable()));
    }

    @Override
    public boolean applyPictureMode(InputSource source) {
        return ResponseUtil.toBoolean(CommandDispatcher.getInstance().execute(new CmdGetSupported(PictureSupportedType.COLOR_TEMP, source)));
    }

    @Override
    public boolean isEyeProtectionOn() {
        // Makes one resolution query; a null info object means no resolution is known and the
        // method reports false.
        SDKEntityResolution resolution = this.getCurrentResolution();
        // True only within 5 pixels of 3840x2160 on both axes; for example 3840x2160 gives true,
        // while 1920x1080 fails 1920 >= 3835 and gives false.
        return resolution != null && this.matchesUhdResolution(resolution);
    }

    @Override
    public boolean isPowerSavingOn() {
        return ResponseUtil.toBoolean(CommandDispatcher.getInstance().execute(new CmdGetSupported(PictureSupportedType.COLOR_TEMP)));
    }

    @Override
    public boolean isTemperatureSupported(int value) {
        // Writes the SHARPNESS property type; getColorSpace reads the same type, and
        // setLegacyContrast forwards here.
        return ResponseUtil.toBoolean(CommandDispatcher.getInstance().execute(new CmdSetPictureProperty(PicturePropertyType.SHARPNESS, value)));
    }

    @Override
    public boolean isOptionLocked(int value) {
        return ResponseUtil.toBoolean(CommandDispatcher.getInstance().execute(new CmdSetPictureProperty(PicturePropertyType.GREEN_GAIN, value)));
    }

    @Override
    public boolean isGammaModeSupported(int value) {
        return ResponseUtil.toBoolean(CommandDispatcher.getInstance().execute(new CmdSetPictureProperty(PicturePropertyType.CONTRAST, value)));
    }

    @Override
    public boolean isColorTempSupported(int value) {
        return ResponseUtil.toBoolean(CommandDispatcher.getInstance().execute(new CmdSetPictureProperty(PicturePropertyType.PICTURE_VERTICAL, value)));
    }

    @Override
    public boolean isPictureFeatureOn(int value) {
        return ResponseUtil.toBoolean(CommandDispatcher.getInstance().execute(new CmdSetPictureProperty(PicturePropertyType.HUE, value)));
    }

    @Override
    public boolean isDynamicBacklightOn() {
        return ResponseUtil.toBoolean(CommandDispatcher.getInstance().execute(new CmdGetSupported(PictureSupportedType.SOLUTION_16X9)));
    }

    @Override
    public boolean isAutoDimmingSupported(int value) {
        return ResponseUtil.toBoolean(CommandDispatcher.getInstance().execute(new CmdSetPictureProperty(PicturePropertyType.BLUE_OFFSET, value)));
    }

    @Override
    public boolean isSmartBacklightOn() {
        return ResponseUtil.toBoolean(CommandDispatcher.getInstance().execute(new CmdGetSupported(PictureSupportedType.VGA_ADJUST)));
    }

    @Override
    public boolean isHdrSupported() {
        return ResponseUtil.toBoolean(CommandDispatcher.getInstance().execute(new CmdGetSupported(PictureSupportedType.SOLUTION_4X3)));
    }

    @Override
    public boolean isPictureModeSet(InputSource source) {
        return ResponseUtil.toBoolean(CommandDispatcher.getInstance().execute(new CmdGetSupported(PictureSupportedType.HUE, source)));
    }

    @Override
    public boolean isFeatureEnabled(int value) {
        return ResponseUtil.toBoolean(CommandDispatcher.getInstance().execute(new CmdSetPictureProperty(PicturePropertyType.BLUE_GAIN, value)));
    }

    @Override
    public boolean isPictureModeSupported(InputSource source) {
        return ResponseUtil.toBoolean(CommandDispatcher.getInstance().execute(new CmdGetSupported(PictureSupportedType.BRIGHTNESS, source)));
    }

    @Override
    public boolean isBacklightValid(int value) {
        return ResponseUtil.toBoolean(CommandDispatcher.getInstance().execute(new CmdSetPictureProperty(PicturePropertyType.RED_OFFSET, value)));
    }

    @Override
    public boolean isNoiseReductionOn() {
        return ResponseUtil.toBoolean(CommandDispatcher.getInstance().execute(new CmdGetSupported(PictureSupportedType.SHARPNESS)));
    }

    @Override
    public boolean isColorTempModeSet(ColorTemperature mode) {
        return ResponseUtil.toBoolean(CommandDispatcher.getInstance().execute(new CmdSetColorTemp(mode)));
    }

    @Override
    public boolean isSignalLocked() {
        return ResponseUtil.toBoolean(CommandDispatcher.getInstance().execute(new CmdIsAutoLightEnabled()));
    }

    @Override
    public boolean isMotionLevelValid(int level) {
        return ResponseUtil.toBoolean(CommandDispatcher.getInstance().execute(new CmdSetPictureProperty(PicturePropertyType.GREEN_OFFSET, level)));
    }

    @Override
    public void setGammaValue(int value) {
        CommandDispatcher.getInstance().execute(new CmdSetPictureProperty(PicturePropertyType.GAMMA_VALUE, value));
    }

    @Override
    public void setBacklight(int value) {
        CommandDispatcher.getInstance().execute(new CmdSetPictureProperty(PicturePropertyType.BACK_LIGHT, value));
    }

    @Override
    public int getGamma() {
        // Getters read properties by type through CmdGetPictureProperty and convert the reply with
        // ResponseUtil.toInt; the property type used is the only thing that differs between them.
        return ResponseUtil.toInt(CommandDispatcher.getInstance().execute(new CmdGetPictureProperty(PicturePropertyType.HUE)));
    }

    @Override
    public int getTintLevel() {
        return ResponseUtil.toInt(CommandDispatcher.getInstance().execute(new CmdGetPictureProperty(PicturePropertyType.BRIGHTNESS)));
    }

    @Override
    public int getHue() {
        return ResponseUtil.toInt(CommandDispatcher.getInstance().execute(new CmdGetPictureProperty(PicturePropertyType.H_RESOLUTION_VALUE)));
    }

    @Override
    public int getDynamicBacklight() {
        return ResponseUtil.toInt(CommandDispatcher.getInstance().execute(new CmdGetPictureProperty(PicturePropertyType.GREEN_GAIN)));
    }

    @Override
    public int getColorTemperature() {
        // Reads the panel type command rather than a picture property, converted to int the same
        // way.
        return ResponseUtil.toInt(CommandDispatcher.getInstance().execute(new CmdGetPanelType()));
    }

    @Override
    public int getSharpness() {
        return ResponseUtil.toInt(CommandDispatcher.getInstance().execute(new CmdGetPictureProperty(PicturePropertyType.GREEN_OFFSET)));
    }

    @Override
    public int getMotionLevel() {
        return ResponseUtil.toInt(CommandDispatcher.getInstance().execute(new CmdGetPictureProperty(PicturePropertyType.RED_GAIN)));
    }

    @Override
    public int getHueLevel() {
        return ResponseUtil.toInt(CommandDispatcher.getInstance().execute(new CmdGetPictureProperty(PicturePropertyType.RED_OFFSET)));
    }

    @Override
    public int getNoiseLevel() {
        return ResponseUtil.toInt(CommandDispatcher.getInstance().execute(new CmdGetPictureProperty(PicturePropertyType.PICTURE_PHASE)));
    }

    @Override
    public int getBlueLightLevel() {
        return ResponseUtil.toInt(CommandDispatcher.getInstance().execute(new CmdGetPictureProperty(PicturePropertyType.BLUE_OFFSET)));
    }

    @Override
    public int getSaturation() {
        return ResponseUtil.toInt(CommandDispatcher.getInstance().execute(new CmdGetPictureProperty(PicturePropertyType.PICTURE_HORIZON)));
    }

    @Override
    public int getNoiseReductionLevel() {
        return ResponseUtil.toInt(CommandDispatcher.getInstance().execute(new CmdGetPictureProperty(PicturePropertyType.BLUE_GAIN)));
    }

    @Override
    public int getContrast() {
        return ResponseUtil.toInt(CommandDispatcher.getInstance().execute(new CmdGetPictureProperty(PicturePropertyType.BACK_LIGHT)));
    }

    @Override
    public int getColorSpace() {
        return ResponseUtil.toInt(CommandDispatcher.getInstance().execute(new CmdGetPictureProperty(PicturePropertyType.SHARPNESS)));
    }

    @Override
    public int getBacklightLevel() {
        return ResponseUtil.toInt(CommandDispatcher.getInstance().execute(new CmdGetPictureProperty(PicturePropertyType.PICTURE_VERTICAL)));
    }

    @Override
    public Map<PictureMode, Boolean> getPictureModeStates() {
        // Returns the map held in the decoded reply's result field, one Boolean per PictureMode
        // present in the reply.
        return ResponseUtil.fromResponse(CommandDispatcher.getInstance().execute(new CmdGetAllPictureModeEnable()), RespGetAllPictureModeEnable.class).result;
    }

    @Override
    public int[] getColorTempGains(ColorTemperature mode) {
        // The reply is converted to an int array by ResponseUtil.toIntArray; setRgbGain writes
        // gains with CmdSetColorTempRGBValue taking red, green and blue in that order.
        return ResponseUtil.toIntArray(CommandDispatcher.getInstance().execute(new CmdGetColorTempRGBValue(mode)));
    }

    @Override
    public int getContrastLevel() {
        return ResponseUtil.toInt(CommandDispatcher.getInstance().execute(new CmdGetPictureProperty(PicturePropertyType.FREQUENCY_VALUE)));
    }

    @Override
    public int getBrightnessLevel() {
        return ResponseUtil.toInt(CommandDispatcher.getInstance().execute(new CmdGetPictureProperty(PicturePropertyType.V_RESOLUTION_VALUE)));
    }

    @Override
    public int getSharpnessLevel() {
        return ResponseUtil.toInt(CommandDispatcher.getInstance().execute(new CmdGetPictureProperty(PicturePropertyType.PICTURE_CLOCK)));
    }

    @Override
    public int getSaturationLevel() {
        return ResponseUtil.toInt(CommandDispatcher.getInstance().execute(new CmdGetPictureProperty(PicturePropertyType.CONTRAST)));
    }

    @Override
    public SDKPictureInfo getPictureInfo() {
        // Like getPictureConfig, decodes the params JSON rather than the full reply, then unwraps
        // with getResult().
        return ResponseUtil.fromJson(CommandDispatcher.getInstance().execute(new CmdGetPictureInfo()).getParamsJson(), RespGetPictureInfo.class)
                .getResult();
    }

    @Override
    public void setMotionCompensation(boolean onOrignal) {
        // Sends the PIP screen mute command with the flag; the reply is dropped.
        CommandDispatcher.getInstance().execute(new CmdSetPipScreenMute(onOrignal));
    }

    @Override
    public boolean setRgbGain(int red, int green, int blue) {
        // The three channel values go into one command, so all gains are applied in a single
        // dispatch; the boolean is that command's reply.
        return ResponseUtil.toBoolean(CommandDispatcher.getInstance().execute(new CmdSetColorTempRGBValue(red, green, blue)));
    }

    @Override
    public boolean isPictureModeCompatible(PictureMode mode) {
        // Sends a set-picture-mode command for the given mode, so a true reply means the set
        // request succeeded and the mode may have changed.
        return ResponseUtil.toBoolean(CommandDispatcher.getInstance().execute(new CmdSetPictureMode(mode)));
    }

    @Override
    public void setHdrEnabled(boolean onOrignal) {
        // Sends the energy-star enable command with the flag and ignores the reply;
        // isEnergyStarEnabled reads the matching state.
        CommandDispatcher.getInstance().execute(new CmdSetEnergyStarEnable(onOrignal));
    }

    @Override
    public boolean isPictureOptionAvailable(int value) {
        return ResponseUtil.toBoolean(CommandDispatcher.getInstance().execute(new CmdSetPictureProperty(PicturePropertyType.BRIGHTNESS, value)));
    }

    @Override
    public boolean isAutoBrightnessOn() {
        return ResponseUtil.toBoolean(CommandDispatcher.getInstance().execute(new CmdGetSupported(PictureSupportedType.SOLUTION_P2P)));
    }

    @Override
    public boolean isHdrOn() {
        SDKEntityResolution resolution = this.getCurrentResolution();
        // Window spans roughly 1920x1080 up to 3840x2160 with 5 pixels of slack; 1920x1080 gives
        // true, 3840x2160 also gives true, and 1280x720 fails 1280 >= 1915 and gives false.
        return resolution != null && this.matchesTwoKResolution(resolution);
    }

    @Override
    public boolean isDisplayModeSupported(int value) {
        return ResponseUtil.toBoolean(CommandDispatcher.getInstance().execute(new CmdSetPictureProperty(PicturePropertyType.PICTURE_PHASE, value)));
    }

    @Override
    @Deprecated
    public void setLegacyListener(PictureListener listener) {
        // The listener is told of a mode change at once, before the asynchronous command is even
        // sent.
        if (listener != null) {
            listener.onModeChanged();
        }
        // The lambda captures the listener, so the later boolean result is routed to
        // onPictureChanged or onReset; a null listener still triggers the command, but its result
        // is dropped.
        setScreenStateListener((result) -> {
            dispatchAutoSetResult(listener, result);
        });
    }

    @Override
    public void setScreenStateListener(final PictureCallback callback) {
        // Returns at once. The callback runs later, once per call, with the response reduced to a
        // boolean by ResponseUtil.toBoolean.
        CommandDispatcher.getInstance().executeAsync(new CmdAutoSetVga(), (response) -> {
            // Runs on whatever thread the dispatcher uses for async completion, so callback code
            // must not assume the caller's thread.
            notifyResult(callback, response);
        });
    }

    @Override
    @Deprecated
    public boolean setLegacyContrast(short mode) {
        // The short is widened to int and forwarded, so the SHARPNESS property type is written
        // with this value and its reply returned.
        return this.isTemperatureSupported(mode);
    }

    @Override
    @Deprecated
    public boolean setLegacyBrightness(short value) {
        // Forwards to a write of the CONTRAST property type after widening the short to int.
        return this.isGammaModeSupported(value);
    }

    @Override
    @Deprecated
    public void setLegacySharpness(int strength) {
    }

    @Override
    @Deprecated
    public void setLegacyColorTemp(int strength) {
    }

    @Override
    @Deprecated
    public boolean setLegacyTint(short value) {
        // Forwards to a write of the HUE property type; getGamma reads that type back.
        return this.isPictureFeatureOn(value);
    }

    @Override
    @Deprecated
    public boolean setLegacyHue(short value) {
        // Forwards to a write of the BRIGHTNESS property type; getTintLevel reads that type back.
        return this.isPictureOptionAvailable(value);
    }

    private SDKEntityResolution getCurrentResolution() {
        // Both resolution checks call this once per check, so each check costs one synchronous
        // dispatch.
        RespGetResolutionInfo response = ResponseUtil.fromResponse(CommandDispatcher.getInstance().execute(new CmdGetResolutionInfo()), RespGetResolutionInfo.class);
        // May return null; both callers test for null before reading the horizontal and vertical
        // fields.
        return response.info;
    }

    // Resolution between about 1920x1080 and 3840x2160.
    private boolean matchesTwoKResolution(SDKEntityResolution resolution) {
        // Bounds are inclusive and both axes must pass; for example 2560x1440 passes, while
        // 3840x1000 fails because 1000 < 1075.
        return resolution.horizontal >= 1915 && resolution.horizontal <= 3845 && resolution.vertical >= 1075 && resolution.vertical <= 2165;
    }

    // Resolution within a few pixels of 3840x2160.
    private boolean matchesUhdResolution(SDKEntityResolution resolution) {
        // Any resolution that passes here also passes matchesTwoKResolution, since this window
        // lies inside that one.
        return resolution.horizontal >= 3835 && resolution.horizontal <= 3845 && resolution.vertical >= 2155 && resolution.vertical <= 2165;
    }

    /**
     * Maps the async boolean onto the older listener's two callbacks: true calls onPictureChanged,
     * false calls onReset, and a null listener is ignored.
     */
    private static void dispatchAutoSetResult(PictureListener listener, boolean result) {
        if (listener != null) {
            if (result) {
                listener.onPictureChanged();
            } else {
                listener.onReset();
            }
        }

    }

    private static void notifyResult(PictureCallback callback, SDKResponse response) {
        if (callback != null) {
            // Reduces the full response to one boolean with the same ResponseUtil.toBoolean rule
            // used by the synchronous methods; nothing else from the response reaches the
            // callback.
            callback.onResult(ResponseUtil.toBoolean(response));
        }

    }
}
