/*
 * Declares a deprecated recorder control contract: void commands for the recorder lifecycle and
 * lock, a setter and getter for network settings using SDKVideoRecorderNetworkInfo, and the
 * RecorderState enum. getRecorderState returns void, so no state comes back from it; the
 * RecorderStateChanged and PowerStateChanged events carry this enum.
 */
package com.renvivex.sdk.interfaces;

import com.renvivex.sdk.internal.model.SDKParsable;

@Deprecated
public interface ISDKVideoRecorderHelper {
    enum RecorderState {
        OFF, BOOTING, ON, STARTING, START, PAUSE, COMPLETED, CLOSING, ERROR;
    }

    class SDKVideoRecorderNetworkInfo implements SDKParsable {
        public String ip;
        public String mask;
        public String gateWay;
        public String dns;

        /**
         * The no-arg form leaves all four strings null; the other constructor stores them
         * unchecked.
         */
        public SDKVideoRecorderNetworkInfo() {
        }

        public SDKVideoRecorderNetworkInfo(String ip, String mask, String gateWay, String dns) {
            this.ip = ip;
            this.mask = mask;
            this.gateWay = gateWay;
            this.dns = dns;
        }
    }

    void getRecorderState();

    void wakeupRecorder();

    void start();

    void pause();

    void finishRecorder();

    void lock();

    void unlock();

    void setRecorderIp(SDKVideoRecorderNetworkInfo networkInfo);

    SDKVideoRecorderNetworkInfo getRecorderIp();

    void changeRecorderState(RecorderState state);

    void closeRecorder();

    void changeLockState(boolean record);
}
