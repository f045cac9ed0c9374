package com.renvivex.sdk.interfaces;

import com.renvivex.sdk.internal.model.SDKParsable;

@Deprecated
public interface ISDKVideoRecorderHelper {
    enum RecorderState {
        OFF, BOOTING, ON, STARTING, START, PAUSE, COMPLETED, CLOSING, ERROR;
    }

    /**
     * The public no-arg constructor leaves all four fields null. The four-argument form stores the
     * strings as given, with no format check.
     */
    class SDKVideoRecorderNetworkInfo implements SDKParsable {
        public String ip;
        public String mask;
        public String gateWay;
        public String dns;

        public SDKVideoRecorderNetworkInfo() {
        }

        public SDKVideoRecorderNetworkInfo(String ip, String mask, String gateWay, String dns) {
            this.ip = ip;
            this.mask = mask;
            this.gateWay = gateWay;
            this.dns = dns;
        }
    }

    void reset();

    void powerOn();

    void start();

    void pause();

    void finish();

    void lock();

    void unlock();

    void setNetworkInfo(SDKVideoRecorderNetworkInfo networkInfo);

    SDKVideoRecorderNetworkInfo getNetworkInfo();

    void setState(RecorderState state);

    void stop();

    void setRecordAudio(boolean record);
}
