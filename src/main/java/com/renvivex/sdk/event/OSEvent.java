/*
 * Defines OS-side event payloads as static nested classes of one holder that cannot be
 * instantiated. Each class is either an empty marker, where the type alone carries the meaning, or
 * a holder of public, non-final fields, most of them filled by its constructor. No constructor
 * checks its arguments, and no class defines equals or hashCode, so two events with the same
 * values are not equal. Receivers tell events apart by class, so types with the same fields, such
 * as the source plug and change events, are not interchangeable.
 */
package com.renvivex.sdk.event;

import com.renvivex.sdk.interfaces.PictureManager;
import com.renvivex.sdk.interfaces.SourceManager;

/**
 * Events from OS
 * 
 */
public class OSEvent {
    /**
     * The private constructor keeps the outer class a namespace for the nested event types, so it
     * is never instantiated itself.
     */
    private OSEvent() {
    }

    /**
     * A marker with no fields; its implicit public constructor is the only way to build it, and
     * receivers react to its type alone.
     */
    public static class PowerOn {
    }

    public static class PowerOff {

    }

    public static class HalfWindowStateChanged {
        public boolean isHalfWindowEnabled;

        /**
         * Most payload classes pair a private no-arg constructor with a public one, so outside
         * code has to supply every value; the this() call runs the empty constructor and adds
         * nothing else.
         */
        private HalfWindowStateChanged() {}

        public HalfWindowStateChanged(boolean isHalfWindowEnabled) {
            this();
            this.isHalfWindowEnabled = isHalfWindowEnabled;
        }
    }

    public static class AllowSourceAliasChanged {
        public boolean isAllow;

        private AllowSourceAliasChanged() {}

        public AllowSourceAliasChanged(boolean isAllow) {
            this();
            this.isAllow = isAllow;
        }
    }

    /**
     * Ties the signal flag to one input source, unlike SignalStateChanged below, which carries
     * only the flag.
     */
    public static class SourceSignalChanged {
        public SourceManager.InputSource sourceItem;
        public boolean hasSignal;

        private SourceSignalChanged() {}

        public SourceSignalChanged(SourceManager.InputSource sourceItem, boolean hasSignal) {
            this();
            this.sourceItem = sourceItem;
            this.hasSignal = hasSignal;
        }
    }

    public static class ScreenStateChanged {
        public boolean isScreenOn;

        private ScreenStateChanged() {}

        public ScreenStateChanged(boolean isScreenOn) {
            this();
            this.isScreenOn = isScreenOn;
        }
    }

    public static class TouchWhenKeypadLockEnabled {

    }

    public static class TouchReset {

    }

    public static class TouchStateChanged {
        public boolean isTouchEnabled;

        private TouchStateChanged() {}

        public TouchStateChanged(boolean isTouchEnabled) {
            this();
            this.isTouchEnabled = isTouchEnabled;
        }
    }

    public static class HdmiCecDeviceChanged {
        public SourceManager.InputSource sourceItem;
        public boolean isDeviceOn;

        private HdmiCecDeviceChanged() {}

        /**
         * The one-argument form sets sourceItem to InputSource.NONE rather than leaving it null,
         * so the field holds an enum value whichever constructor is used, unless null is passed to
         * the two-argument form.
         */
        public HdmiCecDeviceChanged(boolean isDeviceOn) {
            this();
            this.isDeviceOn = isDeviceOn;
            this.sourceItem = SourceManager.InputSource.NONE;
        }

        public HdmiCecDeviceChanged(SourceManager.InputSource sourceItem, boolean isDeviceOn) {
            this();
            this.sourceItem = sourceItem;
            this.isDeviceOn = isDeviceOn;
        }
    }

    public static class SignalStateChanged {
        public boolean hasSignal;

        private SignalStateChanged() {}

        public SignalStateChanged(boolean hasSignal) {
            this();
            this.hasSignal = hasSignal;
        }
    }

    public static class NoSignalTimeout {

    }

    public static class NoSignalSleepTimeRemaining {
        public int time;

        /**
         * This no-arg constructor is package-private, unlike the private ones elsewhere, so code
         * in this package can create the event with time left at 0.
         */
        NoSignalSleepTimeRemaining() {}

        public NoSignalSleepTimeRemaining(int time) {
            this();
            this.time = time;
        }
    }

    public static class DtvProgressUpdate {
        public int frequency;
        public int progress;

        private DtvProgressUpdate() {}

        public DtvProgressUpdate(int frequency, int progress) {
            this();
            this.frequency = frequency;
            this.progress = progress;
        }
    }

    public static class AtvProgressUpdate {
        public int frequency;
        public int progress;
        /**
         * One count beyond the fields of DtvProgressUpdate; all three values are stored without
         * range checks.
         */
        public int foundChannelNum;

        private AtvProgressUpdate() {}

        public AtvProgressUpdate(int frequency, int progress, int foundChannelNum) {
            this();
            this.frequency = frequency;
            this.progress = progress;
            this.foundChannelNum = foundChannelNum;
        }
    }

    public static class PersonIdentification {
        /**
         * Four fixed states; the constructor below also accepts null, so state may be null.
         */
        public enum State {
            NO_FIELD, FAR_FIELD, NEAR_FIELD, ALL_FIELD
        }
        public State state;
        private PersonIdentification() {}
        public PersonIdentification(State state) {
            this();
            this.state = state;
        }
    }

    /**
     * Unlike the other payload classes, its no-arg constructor is public, and neither constructor
     * sets countTime or isPcOn, so they stay 0 and false until a caller assigns them.
     */
    public static class PowerDialogShown {
        public int countTime;
        public boolean isPcOn;
        public String origin;

        public PowerDialogShown() {}
        /**
         * Does not call this(); only origin is set here, and the no-arg form leaves origin null.
         */
        public PowerDialogShown(String origin) {
            this.origin = origin;
        }
    }

    public static class SolutionChange {
        public PictureManager.ScreenSolution solution;

        private SolutionChange() {}

        public SolutionChange(PictureManager.ScreenSolution solution) {
            this();
            this.solution = solution;
        }
    }

    public static class PictureModeChanged {
        public PictureManager.PictureMode pictureMode;

        private PictureModeChanged() {}

        public PictureModeChanged(PictureManager.PictureMode pictureMode) {
            this();
            this.pictureMode = pictureMode;
        }
    }

    public static class ColorTempChanged {
        public PictureManager.ColorTemperature colorTemp;

        private ColorTempChanged() {}

        public ColorTempChanged(PictureManager.ColorTemperature colorTemp) {
            this();
            this.colorTemp = colorTemp;
        }
    }

    public static class SharpChanged {
        public int sharpness;

        private SharpChanged() {}

        public SharpChanged(int sharpness) {
            this();
            this.sharpness = sharpness;
        }
    }

    public static class ContrastChanged {
        public int contrast;

        private ContrastChanged() {}

        public ContrastChanged(int contrast) {
            this();
            this.contrast = contrast;
        }
    }

    public static class BrightnessChanged {
        public int brightness;

        private BrightnessChanged() {}

        public BrightnessChanged(int brightness) {
            this();
            this.brightness = brightness;
        }
    }

    /**
     * These picture and sound markers carry no value, unlike SharpChanged, ContrastChanged and
     * BrightnessChanged above, which carry the new level.
     */
    public static class BackLightChanged {
    }

    public static class MuteChanged {
    }

    public static class SoundHeadSetHotPlug {
    }

    public static class VolumeChanged {
    }

    public static class HidUpgradeProgressUpdated {
        public int currentPackages;
        public int totalPackages;

        private HidUpgradeProgressUpdated() {}

        /**
         * Both counts are stored unchecked, so totalPackages may be 0 and currentPackages may
         * exceed it; a receiver turning them into a percentage, as 3 of 12 giving 25, has to guard
         * the zero case.
         */
        public HidUpgradeProgressUpdated(int currentPackages, int totalPackages) {
            this();
            this.currentPackages = currentPackages;
            this.totalPackages = totalPackages;
        }
    }

    /**
     * SourcePlugOut, SourcePlugInSticky, SourcePlugIn, SourceChangedImmediately and SourceChanged
     * share one field of the same type and differ only in class, so a subscriber selects among
     * them by type.
     */
    public static class SourcePlugOut {
        public SourceManager.InputSource sourceItem;

        private SourcePlugOut() {}

        public SourcePlugOut(SourceManager.InputSource sourceItem) {
            this();
            this.sourceItem = sourceItem;
        }
    }

    public static class SourcePlugInSticky {
        public SourceManager.InputSource sourceItem;

        private SourcePlugInSticky() {}

        public SourcePlugInSticky(SourceManager.InputSource sourceItem) {
            this();
            this.sourceItem = sourceItem;
        }
    }

    public static class SourcePlugIn {
        public SourceManager.InputSource sourceItem;

        private SourcePlugIn() {}

        public SourcePlugIn(SourceManager.InputSource sourceItem) {
            this();
            this.sourceItem = sourceItem;
        }
    }

    public static class SourceChangedImmediately {
        public SourceManager.InputSource sourceItem;

        private SourceChangedImmediately() {}

        public SourceChangedImmediately(SourceManager.InputSource sourceItem) {
            this();
            this.sourceItem = sourceItem;
        }
    }

    public static class SourceChanged {
        public SourceManager.InputSource sourceItem;

        private SourceChanged() {}

        public SourceChanged(SourceManager.InputSource sourceItem) {
            this();
            this.sourceItem = sourceItem;
        }
    }
}
