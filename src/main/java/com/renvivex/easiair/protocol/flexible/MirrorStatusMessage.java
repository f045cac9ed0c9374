/*
 * Flexible message carrying a pause or resume status plus an identifier string.
 */
package com.renvivex.easiair.protocol.flexible;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 镜像状态（暂停/恢复）
 */
public class MirrorStatusMessage extends BaseFlexibleMessage {
    /**
     * Values for mMirrorState: 0 pauses and 1 resumes.
     */
    public static final int MIRROR_STATUS_PAUSE = 0;
    public static final int MIRROR_STATUS_RESUME = 1;

    @Expose
    @SerializedName("status")
    private int mMirrorState;

    @SerializedName("identifier")
    private String mIdentifier;

    public String getIdentifier() {
        return mIdentifier;
    }

    public int getMirrorState() {
        return mMirrorState;
    }

    public void setIdentifier(String mIdentifier) {
        this.mIdentifier = mIdentifier;
    }

    public void setMirrorState(int mirrorState) {
        this.mMirrorState = mirrorState;
    }

    @Override
    public String toString() {
        return super.toString() +
                "mMirrorState=" + mMirrorState + " " +
                "mIdentifier=" + mIdentifier + "}";
    }
}
