package com.renvivex.vtv.impl;

/**
 * Stand-in for the display board's screen-record library (com.renvivex.vtv, not available): the
 * board's hardware encoder records the screen into a buffer the SDK reads. Here it keeps the
 * recording state only; there is no encoder, so a read gives no data.
 */
public class ScreenRecordHelper {
    public static final ScreenRecordHelper INSTANCE = new ScreenRecordHelper();

    private volatile boolean recording;

    public void startRecord() {
        recording = true;
    }

    public void stopRecord() {
        recording = false;
    }

    /**
     * Bytes copied into buffer: 0 while recording (no frame yet), -1 when stopped.
     */
    public int readRecordData(byte[] buffer) {
        return recording ? 0 : -1;
    }

    /**
     * Length of the encoded image held in image.
     */
    public int getEncodedLength(byte[] image) {
        return image == null ? 0 : image.length;
    }

    public void cancelCapture() {
        recording = false;
    }

    public void clearCache() {
    }
}
