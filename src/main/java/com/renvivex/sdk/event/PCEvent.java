/*
 * Defines PC-side event payloads as static nested classes of a holder that cannot be instantiated,
 * in the same pattern as the OS events: empty markers, or public non-final fields set by
 * constructors that check nothing.
 */
package com.renvivex.sdk.event;

import android.graphics.Rect;

import com.renvivex.sdk.interfaces.PcRemoteApi;
import com.renvivex.sdk.model.SDKPCStatus;

/**
 * Events from PC
 * 
 */
public class PCEvent {

    private PCEvent() {
    }

    public static class AcceleratorExit {

    }

    public static class AcceleratorStop {
        public int cleanDelayMillis;

        private AcceleratorStop() {}

        public AcceleratorStop(int cleanDelayMillis) {
            this();
            this.cleanDelayMillis = cleanDelayMillis;
        }
    }

    public static class AcceleratorStart {
        public float brushWidth;
        public int brushColor;
        public boolean singleWrite;
        public int delay;
        public Rect drawRect;

        private AcceleratorStart() {}

        /**
         * The two-argument form leaves singleWrite false, delay 0 and drawRect null; the
         * five-argument form chains through it, so brush width and colour are assigned in one
         * place.
         */
        public AcceleratorStart(float brushWidth, int brushColor) {
            this();
            this.brushWidth = brushWidth;
            this.brushColor = brushColor;
        }

        public AcceleratorStart(float brushWidth, int brushColor, boolean singleWrite, int delay,
                Rect drawRect) {
            this(brushWidth, brushColor);
            this.singleWrite = singleWrite;
            this.delay = delay;
            // The Rect reference is stored as passed, so later changes the caller makes to that
            // Rect show through in the event.
            this.drawRect = drawRect;
        }
    }

    public static class AcceleratorLaunch {

    }

    /**
     * result is an int stored as given; nothing in this class defines which values mean success.
     */
    public static class USBUnlockCheckResult {
        public int result;
        public String user;

        private USBUnlockCheckResult() {}

        public USBUnlockCheckResult(int result, String user) {
            this();
            this.result = result;
            this.user = user;
        }
    }

    public static class GetMachineLockQRCodeData {
        public String qrCodeMessage;

        private GetMachineLockQRCodeData() {}

        public GetMachineLockQRCodeData(String qrCodeMessage) {
            this();
            this.qrCodeMessage = qrCodeMessage;
        }
    }

    public static class GetMachineLockQRCodeResult {
        public int result;
        public String content;

        private GetMachineLockQRCodeResult() {}

        /**
         * Same int-plus-String shape as USBUnlockCheckResult, but a separate type, so subscribers
         * can tell the two replies apart.
         */
        public GetMachineLockQRCodeResult(int result, String content) {
            this();
            this.result = result;
            this.content = content;
        }
    }

    public static class RecorderMessage {
        public PcRemoteApi.RecorderStatus status;

        private RecorderMessage() {}

        public RecorderMessage(PcRemoteApi.RecorderStatus status) {
            this();
            this.status = status;
        }
    }

    public static class NotifyPcStatusChanged {
        public SDKPCStatus pcStatus;

        private NotifyPcStatusChanged() {}

        public NotifyPcStatusChanged(SDKPCStatus pcStatus) {
            this();
            this.pcStatus = pcStatus;
        }
    }

    /**
     * Markers with no fields; the class itself is the signal.
     */
    public static class DetectPCSleep {

    }

    public static class DetectPCOff {

    }
    
    public static class GetSendWakeUdpRequest {

    }
}
