/*
 * Sends several ImageShowRequest bodies in one message, nested as a JSON array.
 */
package com.renvivex.easiair.protocol.image;

import com.renvivex.easiair.protocol.Message;

/**
 * (14,0x02) shows several images at once.
 */
public class MultiImageRequest extends Message {
    /**
     * This is set on its own and is not derived from the length of pictures.
     */
    private int pictureCount;
    private ImageShowRequest[] pictures;

    public void setPictureCount(int pictureCount) {
        this.pictureCount = pictureCount;
    }

    public void setPictures(ImageShowRequest[] pictures) {
        this.pictures = pictures;
    }
}
