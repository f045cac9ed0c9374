/*
 * Command object naming one PicturePropertyType, set through its constructor.
 */
package com.renvivex.sdk.internal.command.picture;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdGetPictureProperty implements SDKParsable {
    public PicturePropertyType type;

    /**
     * Private, so a type must be supplied from outside.
     */
    private CmdGetPictureProperty() {
    }

    public CmdGetPictureProperty(PicturePropertyType type) {
        this();
        this.type = type;
    }
}
