/*
 * Flexible message that carries a command id and command type, an exit code, extra text and a
 * source number.
 */
package com.renvivex.easiair.protocol.flexible;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

//@class 取消投屏
public class CancelMessage extends BaseFlexibleMessage {

    /**
     * Values for mExitCode; ResultMessage defines the same two values.
     */
    public static final int EXIT_CODE_MASTER_INTERRUPT = 0x01;
    public static final int EXIT_CODE_WRITE_TIMEOUT = 0x02;

    @Expose
    @SerializedName("commandId")
    private int mCommandId;

    @Expose
    @SerializedName("commandType")
    private int mCommandType;

    @Expose
    @SerializedName("exitCode")
    private int mExitCode;

    @Expose
    @SerializedName("extraMessage")
    private String mExtraMessage;

    /**
     * Stays 102 unless setSource changes it, because the constructor does not touch it.
     */
    @Expose
    @SerializedName("source")
    private int mSource = 102;

    /**
     * The byte arguments are sign-extended into the int fields, so a command id of (byte) 0xC8 is
     * stored and serialized as -56, not 200.
     */
    public CancelMessage(byte commandId, byte commandType, int exitCode,
                         String extraMessage) {
        mCommandId = commandId;
        mCommandType = commandType;
        mExitCode = exitCode;
        mExtraMessage = extraMessage;
    }

    public int getCommandId() {
        return mCommandId;
    }

    public int getCommandType() {
        return mCommandType;
    }

    public int getExitCode() {
        return mExitCode;
    }

    public String getExtraMessage() {
        return mExtraMessage;
    }

    public int getSource() {
        return mSource;
    }

    public void setCommandId(int mCommandId) {
        this.mCommandId = mCommandId;
    }

    public void setCommandType(int mCommandType) {
        this.mCommandType = mCommandType;
    }

    public void setExitCode(int mExitCode) {
        this.mExitCode = mExitCode;
    }

    public void setExtraMessage(String mExtraMessage) {
        this.mExtraMessage = mExtraMessage;
    }

    public void setSource(int mSource) {
        this.mSource = mSource;
    }

    /**
     * Leaves out mSource and the inherited messageId and messageClass.
     */
    @Override
    public String toString() {
        return "CancelMessage{" +
                "mCommandId=" + mCommandId +
                ", mCommandType=" + mCommandType +
                ", mExitCode=" + mExitCode +
                ", mExtraMessage=" + mExtraMessage +
                '}';
    }
}
