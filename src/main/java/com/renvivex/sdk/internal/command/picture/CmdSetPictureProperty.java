/*
 * Command object pairing a PicturePropertyType with an int value.
 */
package com.renvivex.sdk.internal.command.picture;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetPictureProperty implements SDKParsable {
    public PicturePropertyType type;
    public int value;

    private CmdSetPictureProperty() {
    }

    /**
     * Stores both as given, with no range check on value and no null check on type.
     */
    public CmdSetPictureProperty(PicturePropertyType type, int value) {
        this();
        this.type = type;
        this.value = value;
    }
}
