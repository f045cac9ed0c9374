/*
 * Names the actions of a single-photo session on the generic BaseAction: play, scale and exit, the
 * server's success, failure, out-of-range, deny, exit and rotate replies, upload results, and the
 * LCX IP request and response. Every value is PREFIX plus a suffix, so ACTION_EXIT is
 * "PhotoLogic.action_exit" and stays distinct from "ScreenProjectionLogic.action_exit". Instances
 * take a name and, optionally, a Message or a code.
 */
package com.renvivex.swstclient.module.base.component.action;

import com.renvivex.easiair.protocol.Message;

public class PhotoLogic<T> extends BaseAction<T> {

    private static final String PREFIX = "PhotoLogic.";

    public static final String ACTION_PLAY = PREFIX + "action_play";
    /**
     * 已过时
     */
    @Deprecated
    public static final String ACTION_PLAY_RESPONSE = PREFIX + "action_play_response";
    public static final String ACTION_SCALE = PREFIX + "action_scale";
    public static final String ACTION_EXIT = PREFIX + "action_exit";
    public static final String ACTION_RECEIVE = PREFIX + "action_receive";
    public static final String ACTION_RESPONSE_FAILURE = PREFIX + "action_response_failure";
    public static final String ACTION_RESPONSE_OUT_OF_RANGE = PREFIX + "action_response_out_of_range";
    public static final String ACTION_SERVER_EXIT = PREFIX + "action_server_exit";
    public static final String ACTION_GET_UPLOAD_SUCCESS = PREFIX + "action_get_upload_success";
    public static final String ACTION_GET_UPLOAD_FAIL = PREFIX + "action_get_upload_fail";
    /**
     * ACTION_GET_SERVER_SCALE and ACTION_SCALE have different values, so a handler has to match
     * each one separately.
     */
    public static final String ACTION_GET_SERVER_SCALE = PREFIX + "action_get_server_scale";
    public static final String ACTION_SERVER_DENY = PREFIX + "action_server_deny";
    public static final String ACTION_RESPONSE_SUCCESS = PREFIX + "action_response_success";
    public static final String ACTION_REQUEST_LCX_IP = PREFIX + "action_request_lcx_ip";
    public static final String ACTION_RESPONSE_LCX_IP = PREFIX + "action_response_lcx_ip";
    public static final String ACTION_SERVER_ROTATE = PREFIX + "action_server_rotate";

    public PhotoLogic(String name) {
        super(name);
    }

    public PhotoLogic(String name, Message msg) {
        super(name, msg);
    }

    /**
     * Goes through the name-only constructor and then hands the code to the inherited setCode; a
     * zero code is passed on like any other value.
     */
    public PhotoLogic(String name, int code) {
        super(name);
        setCode(code);
    }
}
