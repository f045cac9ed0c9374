/*
 * Base action type for video stream events such as resolution and bitrate changes, server exit,
 * screen and preview requests, and key frame sync; CameraAction extends it. Names start with
 * BaseVideoStreamLogic. and are written out in full rather than built from PREFIX.
 */
package com.renvivex.swstclient.module.base.component.action;

import com.renvivex.easiair.protocol.Message;

/**
 * Static constants are inherited, so CameraAction.ACTION_SERVER_EXIT resolves to this
 * BaseVideoStreamLogic. name and not to the CameraLogic. one.
 */
public class VideoStreamAction<T> extends BaseAction<T> {
    private static final String PREFIX = "BaseVideoStreamLogic.";
    public static final String ACTION_CHANGE_RESOLUTION = "BaseVideoStreamLogic.action_change_resolution";
    public static final String ACTION_SERVER_EXIT = "BaseVideoStreamLogic.action_server_exit";
    public static final String ACTION_SERVER_ASK_SCREEN = "BaseVideoStreamLogic.action_server_ask_screen";
    public static final String ACTION_SERVER_ASK_PREVIEW = "BaseVideoStreamLogic.action_server_ask_preview";
    public static final String ACTION_SERVER_PREVIEW_EXIT = "BaseVideoStreamLogic.action_server_preview_exit";
    public static final String ACTION_SERVER_SYNC_KEY_FRAME = "BaseVideoStreamLogic.action_server_sync_key_frame";
    public static final String ACTION_CHANGE_BITRATE = "BaseVideoStreamLogic.action_change_bitrate";

    public VideoStreamAction(String name) {
        super(name);
    }

    /**
     * Both constructors pass straight to BaseAction, so only the name and optional message are set
     * here.
     */
    public VideoStreamAction(String name, Message message) {
        super(name, message);
    }
}
