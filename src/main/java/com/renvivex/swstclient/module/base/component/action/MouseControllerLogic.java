/*
 * Defines the action names and constructors for mouse, keyboard and remote-control events, built
 * on the generic BaseAction. Every name is PREFIX followed by a suffix, so ACTION_MOVE is
 * "MouseControllerLogic.action_move", which keeps these names apart from other action classes that
 * reuse the same suffixes, such as action_receive or action_server_deny. An instance is built from
 * one of these names plus, optionally, a Message, a code or a description, each handed to the
 * inherited BaseAction state.
 */
package com.renvivex.swstclient.module.base.component.action;

import com.renvivex.easiair.protocol.Message;

public class MouseControllerLogic<T> extends BaseAction<T> {

    private static final String PREFIX = "MouseControllerLogic.";

    /**
     * Pointer button, movement and click names; the left and right buttons each have separate down
     * and up actions as well as single-click ones.
     */
    public static final String ACTION_LEFT_DOWN = PREFIX + "action_left_down";
    public static final String ACTION_LEFT_UP = PREFIX + "action_left_up";
    public static final String ACTION_RIGHT_DOWN = PREFIX + "action_right_down";
    public static final String ACTION_RIGHT_UP = PREFIX + "action_right_up";
    public static final String ACTION_MOVE = PREFIX + "action_move";
    public static final String ACTION_LEFT_SINGLE_CLICK = PREFIX + "action_left_single_click";
    public static final String ACTION_RIGHT_SINGLE_CLICK = PREFIX + "action_right_single_click";
    public static final String ACTION_DOUBLE_CLICK = PREFIX + "action_double_click";
    public static final String ACTION_SEND_KEYBOARD_STRING = PREFIX + "action_send_keyboard_string";
    public static final String ACTION_START_REQUEST = PREFIX + "action_start_request";
    public static final String ACTION_STOP_REQUEST = PREFIX + "action_stop_request";
    public static final String ACTION_SEND_BACKSPACE = PREFIX + "action_send_backspace";
    public static final String ACTION_RECEIVE = PREFIX + "action_receive";
    public static final String ACTION_REMOTE_SIZE = PREFIX + "action_remote_size";
    public static final String ACTION_MOUSE_SCROLL = PREFIX + "action_mouse_scroll";
    public static final String ACTION_MOUSE_OFFSET_MOVE = PREFIX + "action_mouse_offset_move";
    public static final String ACTION_DIRECTION = PREFIX + "action_direction";
    public static final String ACTION_VOLUME = PREFIX + "action_volume";
    public static final String ACTION_FUNCTION = PREFIX + "action_function";
    // 服务器主动拒绝控制
    public static final String ACTION_SERVER_DENY = PREFIX + "action_server_deny";
    // 服务器成功控制
    public static final String ACTION_CONTROL_SUCCESS = PREFIX + "action_control_success";
    // 服务器控制失败
    public static final String ACTION_CONTROL_FAILED = PREFIX + "action_control_failed";
    // 服务器超出控制范围
    public static final String ACTION_CONTROL_OUT_OF_RANGE = PREFIX + "action_control_out_of_range";
    // 服务器退出控制
    public static final String ACTION_SERVER_EXIT = PREFIX + "action_server_exit";

    /**
     * Name-only form; no Message, code or description is set here.
     */
    public MouseControllerLogic(String name) {
        super(name);
    }

    public MouseControllerLogic(String name, Message msg) {
        super(name, msg);
    }

    /**
     * Overloads are chosen by the static type of the second argument: an int selects this one, a
     * String the description form and a Message the form above; a bare null literal matches both
     * String and Message and does not compile.
     */
    public MouseControllerLogic(String name, int code) {
        super(name);
        setCode(code);
    }

    public MouseControllerLogic(String name, String desc) {
        super(name);
        setDesc(desc);
    }
}
