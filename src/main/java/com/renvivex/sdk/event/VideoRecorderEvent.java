/*
 * Defines video recorder event payloads in a holder that cannot be instantiated. State changes
 * carry the RecorderState enum from ISDKVideoRecorderHelper, single transitions are fieldless
 * markers, and key presses are tagged with the KeyEventType enum declared at the end.
 */
package com.renvivex.sdk.event;

import com.renvivex.sdk.interfaces.ISDKVideoRecorderHelper;

/**
 * Events from Video recorder
 * 
 */
public class VideoRecorderEvent {
    private VideoRecorderEvent() {
    }

    public static class RecorderStateChanged {
        public ISDKVideoRecorderHelper.RecorderState state;
        public boolean isLocked;

        private RecorderStateChanged() {}

        /**
         * Pairs the recorder state with a lock flag; PowerStateChanged below carries the state
         * alone.
         */
        public RecorderStateChanged(ISDKVideoRecorderHelper.RecorderState state, boolean isLocked) {
            this();
            this.state = state;
            this.isLocked = isLocked;
        }
    }

    public static class PowerStateChanged {
        public ISDKVideoRecorderHelper.RecorderState state;

        private PowerStateChanged() {}

        public PowerStateChanged(ISDKVideoRecorderHelper.RecorderState state) {
            this();
            this.state = state;
        }
    }

    /**
     * Markers without fields; each transition is told apart only by its class.
     */
    public static class Unlock {
    }

    public static class Lock {
    }

    public static class Finish {
    }

    public static class Paused {
    }

    public static class Started {
    }

    public static class Booted {
    }

    public static class Booting {
    }

    public static class PowerOff {
    }

    /**
     * LockKeyPressed and FunctionKeyPressed share one field of the nested KeyEventType and differ
     * only in class; null is accepted.
     */
    public static class LockKeyPressed {
        public KeyEventType keyEvent;
        private LockKeyPressed() {}
        public LockKeyPressed(KeyEventType keyEvent) {
            this();
            this.keyEvent = keyEvent;
        }
    }

    public static class FunctionKeyPressed {
        public KeyEventType keyEvent;

        private FunctionKeyPressed() {}

        public FunctionKeyPressed(KeyEventType keyEvent) {
            this();
            this.keyEvent = keyEvent;
        }
    }

    public enum KeyEventType {
        SHORT_PRESS,
        LONG_PRESS
    }
}
