/*
 * Singleton of four package-private toggles. Each sends one gallery-type or shot-type command
 * synchronously through CommandDispatcher and turns the response into a boolean with ResponseUtil.
 */
package com.renvivex.sdk;

import com.renvivex.sdk.internal.command.common.CmdRestoreGalleryType;
import com.renvivex.sdk.internal.command.common.CmdRestoreShotType;
import com.renvivex.sdk.internal.command.common.CmdSetGalleryType;
import com.renvivex.sdk.internal.command.common.CmdSetShotType;
import com.renvivex.sdk.internal.model.SDKResponse;
import com.renvivex.sdk.model.SDKShotType;
import com.renvivex.sdk.util.ResponseUtil;

class ScreenShotSettings {
    static final ScreenShotSettings INSTANCE = new ScreenShotSettings();

    /**
     * The private constructor keeps INSTANCE as the only object.
     */
    private ScreenShotSettings() {}

    boolean setGalleryType() {
        CmdSetGalleryType command = new CmdSetGalleryType();
        SDKResponse response = CommandDispatcher.getInstance().sendCommand(command);
        return ResponseUtil.getBooleanResult(response);
    }

    /**
     * Set and restore are independent calls, and nothing here tracks whether a set came before a
     * restore.
     */
    boolean restoreGalleryType() {
        CmdRestoreGalleryType command = new CmdRestoreGalleryType();
        SDKResponse response = CommandDispatcher.getInstance().sendCommand(command);
        return ResponseUtil.getBooleanResult(response);
    }

    boolean setShotType(SDKShotType shotType) {
        CmdSetShotType command = new CmdSetShotType(shotType);
        SDKResponse response = CommandDispatcher.getInstance().sendCommand(command);
        // Only this method checks for a null response itself and returns false for it; the other
        // three hand the response straight to ResponseUtil.
        return (response != null && ResponseUtil.getBooleanResult(response));
    }

    boolean restoreShotType() {
        CmdRestoreShotType command = new CmdRestoreShotType();
        SDKResponse response = CommandDispatcher.getInstance().sendCommand(command);
        return ResponseUtil.getBooleanResult(response);
    }
}
