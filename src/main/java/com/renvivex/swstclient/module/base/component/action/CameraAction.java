/*
 * Action type for camera stream events. It extends VideoStreamAction, so the BaseVideoStreamLogic.
 * names can also be reached through it. Its own names start with CameraLogic. and are written out
 * in full rather than built from PREFIX.
 */
package com.renvivex.swstclient.module.base.component.action;

import com.renvivex.easiair.protocol.Message;

/**
 * Extends VideoStreamAction without a type argument, so CameraAction has no type parameter and
 * getData returns Object.
 */
public class CameraAction extends VideoStreamAction {
    private static final String PREFIX = "CameraLogic.";
    public static final String ACTION_START = "CameraLogic.action_start";
    public static final String ACTION_EXIT = "CameraLogic.action_exit";
    public static final String ACTION_RECEIVE = "CameraLogic.action_receive";
    public static final String ACTION_CHANGE_DIRECTION = "CameraLogic.action_change_direction";
    public static final String ACTION_CONNECT_SUCCESS = "CameraLogic.action_connect_success";
    public static final String ACTION_CONNECT_FAILED = "CameraLogic.action_connect_failed";
    public static final String ACTION_RESPONSE_FAILURE = "CameraLogic.action_response_failure";
    public static final String ACTION_RESPONSE_OUT_OF_RANGE = "CameraLogic.action_response_out_of_range";
    /**
     * Its value is CameraLogic.action_server_exit, which differs from the inherited
     * ACTION_SERVER_EXIT under BaseVideoStreamLogic., so a filter on one never receives posts made
     * under the other.
     */
    public static final String ACTION_SERVER_EXIT2 = "CameraLogic.action_server_exit";
    public static final String ACTION_SERVER_DENY = "CameraLogic.action_server_deny";
    public CameraAction(String name) {
        super(name);
    }

    public CameraAction(String name, Message message) {
        super(name, message);
    }
}
