/*
 * Flexible message reporting the result of a command: its id, a result code, and a text sent under
 * the key message.
 */
package com.renvivex.easiair.protocol.flexible;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

//@class 请求结果
public class ResultMessage extends BaseFlexibleMessage {
    /**
     * Same values as the exit codes in CancelMessage; no field in this class reads them.
     */
    public static final int EXIT_CODE_MASTER_INTERRUPT = 0x01;
    public static final int EXIT_CODE_WRITE_TIMEOUT = 0x02;

    @Expose
    @SerializedName("commandId")
    private int mCommandId;

    @Expose
    @SerializedName("resultCode")
    private int mResultCode;

    /**
     * The JSON key is message, although the getter and setter call it extra message.
     */
    @Expose
    @SerializedName("message")
    private String mExtraMessage;

    /**
     * Arguments map in order to command id, result code and message text. The inherited messageId
     * and messageClass stay 0 and null until they are set.
     */
    public ResultMessage(int mCommandId, int mResultCode, String mExtraMessage) {
        this.mCommandId = mCommandId;
        this.mResultCode = mResultCode;
        this.mExtraMessage = mExtraMessage;
    }

    public int getCommandId() {
        return mCommandId;
    }

    public String getExtraMessage() {
        return mExtraMessage;
    }

    public int getResultCode() {
        return mResultCode;
    }

    public void setCommandId(int mCommandId) {
        this.mCommandId = mCommandId;
    }

    public void setExtraMessage(String mExtraMessage) {
        this.mExtraMessage = mExtraMessage;
    }

    public void setResultCode(int mResultCode) {
        this.mResultCode = mResultCode;
    }

    @Override
    public String toString() {
        return "ResultMessage{" +
                "mCommandId=" + mCommandId +
                ", mResultCode=" + mResultCode +
                ", mExtraMessage=" + mExtraMessage +
                '}';
    }
}
