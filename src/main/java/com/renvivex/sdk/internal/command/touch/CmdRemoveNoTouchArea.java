package com.renvivex.sdk.internal.command.touch;

import com.renvivex.sdk.internal.model.SDKParsable;

/**
 * Command naming an area by a boxed Integer id, so the id may be null, unlike int ids.
 */
public class CmdRemoveNoTouchArea implements SDKParsable {
    public Integer id;

    private CmdRemoveNoTouchArea() {
    }

    public CmdRemoveNoTouchArea(Integer id) {
        this();
        this.id = id;
    }
}
