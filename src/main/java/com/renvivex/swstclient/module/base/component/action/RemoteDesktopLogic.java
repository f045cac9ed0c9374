/*
 * Names the remote desktop actions and builds them on the generic BaseAction from a name plus an
 * optional Message, description or code. Several names lack the action_ segment: START_REQUEST is
 * "RemoteDesktopLogic.start_request", while ACTION_SERVER_DENY is
 * "RemoteDesktopLogic.action_server_deny".
 */
package com.renvivex.swstclient.module.base.component.action;

import com.renvivex.easiair.protocol.Message;

public class RemoteDesktopLogic<T> extends BaseAction<T> {

    private static final String PREFIX = "RemoteDesktopLogic.";

    /**
     * Session requests, the outcomes (limit reached, timeout, success, fail), keyboard and quit
     * all share the same PREFIX.
     */
    public static final String PREPARE_REQUEST = PREFIX + "prepare_request";
    public static final String START_REQUEST = PREFIX + "start_request";
    public static final String STOP_REQUEST = PREFIX + "stop_request";
    public static final String ACTION_RECEIVE = PREFIX + "action_receive";
    public static final String QUIT = PREFIX + "quit";
    public static final String KEYBOARD = PREFIX + "keyboard";
    public static final String OUT_OF_LIMITATION = PREFIX + "out_of_limitation";
    public static final String TIMEOUT = PREFIX + "timeout";
    public static final String SUCCESS = PREFIX + "success";
    public static final String FAIL = PREFIX + "fail";
    public static final String ACTION_SERVER_DENY = PREFIX + "action_server_deny";
    public static final String ACTION_SERVER_CLOSE = PREFIX + "action_server_close";
    public static final String ACTION_MARK_STATE = PREFIX + "action_mark_state";
    public static final String ACTION_MARK_MODE = PREFIX + "action_mark_mode";

    public RemoteDesktopLogic(String name) {
        super(name);
    }

    public RemoteDesktopLogic(String name, Message msg) {
        super(name, msg);
    }

    /**
     * With both (String, String) and (String, int) present, a String second argument selects this
     * description form and a number selects the code form.
     */
    public RemoteDesktopLogic(String name, String desc) {
        super(name);
        setDesc(desc);
    }

    public RemoteDesktopLogic(String name, int code) {
        super(name);
        setCode(code);
    }
}
