/*
 * Flexible message that carries one preferred bitrate, serialized under the key bitrate.
 */
package com.renvivex.easiair.protocol.flexible;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BitrateMessage extends BaseFlexibleMessage {

    @Expose
    @SerializedName("bitrate")
    private int mPreferBitrate = 0;

    public BitrateMessage(int mPreferBitrate) {
        this.mPreferBitrate = mPreferBitrate;
    }

    public int getPreferBitrate() {
        return mPreferBitrate;
    }

    public void setPreferBitrate(int mPreferBitrate) {
        this.mPreferBitrate = mPreferBitrate;
    }

    /**
     * Completes the open string from BaseFlexibleMessage by adding the bitrate and the closing
     * brace.
     */
    @Override
    public String toString() {
        return super.toString() +
                "mPreferBitrate=" + mPreferBitrate + "}";
    }
}
