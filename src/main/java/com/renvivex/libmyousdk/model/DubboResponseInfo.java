/*
 * Generic Gson envelope for a response that carries a string status, a typed data payload, and an
 * error code and message.
 */
package com.renvivex.libmyousdk.model;

import com.google.gson.annotations.SerializedName;

public class DubboResponseInfo<T> {
    /**
     * dubbo协议接口响应状态码成功
     */
    public static final String STATUS_OK = "1";
    /**
     * 接口响应状态码 成功为1
     */
    @SerializedName("status")
    public String status;
    /**
     * Gson fills this with the payload type T only when it is given the full generic type;
     * otherwise the payload is parsed into generic maps and lists.
     */
    @SerializedName("data")
    public T data;
    @SerializedName("errCode")
    public String errCode;
    @SerializedName("errMsg")
    public String errMsg;

    public DubboResponseInfo(String status, T data, String errCode, String errMsg) {
        this.status = status;
        this.data = data;
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    public T getData() {
        return data;
    }

    public String getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    /**
     * Compare the status against STATUS_OK, the string 1, with equals; success here is a string
     * value, not the integer code 0 that ResponseInfo uses.
     */
    public String getStatus() {
        return status;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "DubboResponseInfo{" +
                "status='" + status + '\'' +
                ", data=" + data +
                ", errCode='" + errCode + '\'' +
                ", errMsg='" + errMsg + '\'' +
                '}';
    }
}
