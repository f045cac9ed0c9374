/*
 * Read-only play-time report for one video; Gson fills both fields from the body.
 */
package com.renvivex.easiair.protocol.media;

import com.renvivex.easiair.protocol.Message;

/**
 * (8,0x66) play time report for videoId.
 */
public class MediaPlayTime extends Message {
    private String videoId;
    private int playTime;

    public String getVideoId() {
        return videoId;
    }

    public int getPlayTime() {
        return playTime;
    }
}
