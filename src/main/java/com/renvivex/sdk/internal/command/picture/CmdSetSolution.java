/*
 * Carries the screen resolution item to apply, stored in a public field that the single public
 * constructor sets.
 */
package com.renvivex.sdk.internal.command.picture;

import com.renvivex.sdk.interfaces.PictureManager;
import com.renvivex.sdk.internal.model.SDKParsable;

/**
 * 设置分辨率
 */
public class CmdSetSolution implements SDKParsable {
    /**
     * 分辨率项
     */
    public PictureManager.ScreenSolution solution;

    private CmdSetSolution() {

    }

    public CmdSetSolution(PictureManager.ScreenSolution solution) {
        this();
        this.solution = solution;
    }
}
