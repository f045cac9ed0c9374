package com.renvivex.easiair.protocol.flexible;

import serialization.JsonExpose;
import serialization.JsonKey;

//@class 扩展通知消息
public class NotifyMessage extends BaseFlexibleMessage {

    @JsonExpose
    @JsonKey("deviceName")
    private String mDeviceName;

    @JsonExpose
    @JsonKey("touchInfo")
    private TouchInfo mTouchInfo;

    public String getDeviceName() {
        return mDeviceName;
    }

    public TouchInfo getTouchInfo() {
        return mTouchInfo;
    }

    public void setDeviceName(String mDeviceName) {
        this.mDeviceName = mDeviceName;
    }

    public void setTouchInfo(TouchInfo mTouchInfo) {
        this.mTouchInfo = mTouchInfo;
    }

    public static class TouchInfo {
        @JsonExpose
        @JsonKey("touchX")
        private double mTouchX;

        @JsonExpose
        @JsonKey("touchY")
        private double mTouchY;

        /**
         * The timestamp is a boxed Long and may be null, unlike the primitive coordinates.
         */
        @JsonExpose
        @JsonKey("touchTimeStamp")
        private Long mTimeStamp;

        /**
         * TouchInfo has no accessors, so its values are fixed by this constructor.
         */
        public TouchInfo(double mTouchX, double mTouchY, Long mTimeStamp) {
            this.mTouchX = mTouchX;
            this.mTouchY = mTouchY;
            this.mTimeStamp = mTimeStamp;
        }
    }
}
