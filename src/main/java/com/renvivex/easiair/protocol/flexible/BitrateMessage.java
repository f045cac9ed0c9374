package com.renvivex.easiair.protocol.flexible;

import serialization.JsonExpose;
import serialization.JsonKey;

public class BitrateMessage extends BaseFlexibleMessage {

    @JsonExpose
    @JsonKey("bitrate")
    private int mPreferBitrate = 0;

    /**
     * This is the only constructor, so the initial 0 is always replaced by the given bitrate.
     */
    public BitrateMessage(int mPreferBitrate) {
        this.mPreferBitrate = mPreferBitrate;
    }

    public int getPreferBitrate() {
        return mPreferBitrate;
    }

    public void setPreferBitrate(int mPreferBitrate) {
        this.mPreferBitrate = mPreferBitrate;
    }

    @Override
    public String toString() {
        return super.toString() +
                "mPreferBitrate=" + mPreferBitrate + "}";
    }
}
