/*
 * Holds one rotation angle as a double that Gson fills; it has only a getter.
 */
package com.renvivex.easiair.protocol.image;

import com.renvivex.easiair.protocol.Message;

/**
 * Image rotation, (9,0x05) and (9,0x69).
 */
public class ImageRotateBase extends Message {
    private double rotateAngle;

    public double getRotateAngle() {
        return rotateAngle;
    }
}
