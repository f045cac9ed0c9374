package com.renvivex.easiair.protocol.media;

import com.renvivex.easiair.protocol.Message;

/**
 * Playback state report (complete, error, paused, resumed) for videoId.
 */
public class MediaIdentify extends Message {
    private String videoId;

    public String getVideoId() {
        return videoId;
    }
}
