/*
 * Flexible message carrying a device name and a touch point, nested as a TouchInfo object under
 * touchInfo.
 */
package com.renvivex.easiair.protocol.flexible;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

//@class 扩展通知消息
public class NotifyMessage extends BaseFlexibleMessage {

    @Expose
    @SerializedName("deviceName")
    private String mDeviceName;

    @Expose
    @SerializedName("touchInfo")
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

    /**
     * TouchInfo has no getters or setters, so its values are fixed by the constructor.
     */
    public static class TouchInfo {
        @Expose
        @SerializedName("touchX")
        private double mTouchX;

        @Expose
        @SerializedName("touchY")
        private double mTouchY;

        /**
         * A boxed Long, so it can be null; a default Gson then leaves touchTimeStamp out of the
         * JSON.
         */
        @Expose
        @SerializedName("touchTimeStamp")
        private Long mTimeStamp;

        public TouchInfo(double mTouchX, double mTouchY, Long mTimeStamp) {
            this.mTouchX = mTouchX;
            this.mTouchY = mTouchY;
            this.mTimeStamp = mTimeStamp;
        }
    }
}
