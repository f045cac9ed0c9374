/*
 * Gathers picture settings as int levels and as PictureManager nested-type values for mode, colour
 * temperature and screen solution. Each setter stores its argument and returns the same instance,
 * so several settings can be chained in one expression. The class does not implement SDKParsable.
 */
package com.renvivex.sdk.model;

import com.renvivex.sdk.interfaces.PictureManager;

/**
 * Declares no constructor, so the implicit public one yields ints at 0 and the three
 * PictureManager references null until set.
 */
public class SDKPictureInfo {
    private PictureManager.PictureMode pictureMode;
    private int contrast;
    private int brightness;
    private int hue;
    private int sharpness;
    private int backLight;
    private PictureManager.ColorTemperature colorTemp;
    private PictureManager.ScreenSolution solution;
    /**
     * picHorizon, picVertical, picPhase and picClock are plain ints whose setters check no range,
     * so any value, negative included, is kept.
     */
    private int picHorizon;
    private int picVertical;
    private int picPhase;
    private int picClock;

    public int getBackLight() {
        return backLight;
    }

    public int getBrightness() {
        return brightness;
    }

    public PictureManager.ColorTemperature getColorTemp() {
        return colorTemp;
    }

    public int getContrast() {
        return contrast;
    }

    public int getHue() {
        return hue;
    }

    public int getPicClock() {
        return picClock;
    }

    public int getPicHorizon() {
        return picHorizon;
    }

    public int getPicPhase() {
        return picPhase;
    }

    public int getPicVertical() {
        return picVertical;
    }

    public PictureManager.PictureMode getPictureMode() {
        return pictureMode;
    }

    public int getSharpness() {
        return sharpness;
    }

    public PictureManager.ScreenSolution getSolution() {
        return solution;
    }

    /**
     * Returns this rather than void; for example, new
     * SDKPictureInfo().setBrightness(50).setContrast(40) leaves brightness 50, contrast 40 and
     * every other int at 0.
     */
    public SDKPictureInfo setBackLight(int backLight) {
        this.backLight = backLight;
        return this;
    }

    public SDKPictureInfo setBrightness(int brightness) {
        this.brightness = brightness;
        return this;
    }

    /**
     * The reference is stored as given, so passing null clears a previously set colour
     * temperature.
     */
    public SDKPictureInfo setColorTemp(PictureManager.ColorTemperature colorTemp) {
        this.colorTemp = colorTemp;
        return this;
    }

    public SDKPictureInfo setContrast(int contrast) {
        this.contrast = contrast;
        return this;
    }

    public SDKPictureInfo setHue(int hue) {
        this.hue = hue;
        return this;
    }

    public SDKPictureInfo setPicClock(int picClock) {
        this.picClock = picClock;
        return this;
    }

    public SDKPictureInfo setPicHorizon(int picHorizon) {
        this.picHorizon = picHorizon;
        return this;
    }

    public SDKPictureInfo setPicPhase(int picPhase) {
        this.picPhase = picPhase;
        return this;
    }

    public SDKPictureInfo setPicVertical(int picVertical) {
        this.picVertical = picVertical;
        return this;
    }

    public SDKPictureInfo setPictureMode(PictureManager.PictureMode pictureMode) {
        this.pictureMode = pictureMode;
        return this;
    }

    public SDKPictureInfo setSharpness(int sharpness) {
        this.sharpness = sharpness;
        return this;
    }

    public SDKPictureInfo setSolution(PictureManager.ScreenSolution solution) {
        this.solution = solution;
        return this;
    }
}
