/*
 * Gson fills code and msg from a statistics reply; callers check getCode, and msg is readable only
 * through toString.
 */
package com.renvivex.libmyousdk.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the statistics calls; code 0 is success.
 */
public class ResponseInfo {
    @SerializedName("code")
    private int code;
    @SerializedName("msg")
    private String msg;

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "ResponseInfo{code=" + code + ", msg='" + msg + "'}";
    }
}
