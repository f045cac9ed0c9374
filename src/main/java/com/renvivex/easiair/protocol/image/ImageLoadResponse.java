package com.renvivex.easiair.protocol.image;

import com.renvivex.easiair.protocol.BaseResponse;

/**
 * (9,0x67) the receiver has loaded (or failed to load) the image imageId.
 */
public class ImageLoadResponse extends BaseResponse {
    private String imageId;

    public String getImageId() {
        return imageId;
    }
}
