/*
 * Zoom state that is both sent and received: a centre point, a scale factor and the id of the
 * image. All are plain fields that Gson maps by name.
 */
package com.renvivex.easiair.protocol.image;

import com.renvivex.easiair.protocol.Message;

/**
 * Image zoom, both ways: (9,0x04) and (9,0x68).
 */
public class ImageScaleBase extends Message {
    private double centerX;
    private double centerY;
    private double scale;
    /**
     * Names the image the zoom applies to, so the zoom can be matched to one image.
     */
    private String imageId;

    public double getCenterX() {
        return centerX;
    }

    public void setCenterX(double centerX) {
        this.centerX = centerX;
    }

    public double getCenterY() {
        return centerY;
    }

    public void setCenterY(double centerY) {
        this.centerY = centerY;
    }

    public double getScale() {
        return scale;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }
}
