/*
 * Declares the screen projection action names on top of VideoStreamAction, and each instance
 * carries three extra values: a state number, a screen index and an address. The names cover the
 * server's replies, client-side refusals, connection and start results, direction changes and
 * exit. Callers build the action from a name, optionally with a Message, and can then fill in
 * state, screenIndex and address through the setters.
 */
package com.renvivex.swstclient.module.base.component.action;

import com.renvivex.easiair.protocol.Message;

/**
 * Screen projection action that builds on VideoStreamAction. Its own constants use PREFIX, so,
 * for example, ACTION_EXIT is "ScreenProjectionLogic.action_exit".
 */
public class ScreenProjectionLogic<T> extends VideoStreamAction<T> {

    private static final String PREFIX = "ScreenProjectionLogic.";

    public static final String ACTION_RESPONSE_SUCCESS = PREFIX + "action_response_success";
    public static final String ACTION_RESPONSE_FAILURE = PREFIX + "action_response_failure";
    public static final String ACTION_RESPONSE_OUT_OF_RANGE = PREFIX + "action_response_out_of_range";
    public static final String ACTION_SERVER_DENY = PREFIX + "action_server_deny";
    // 客户端拒绝发屏 side action
    public static final String ACTION_CLIENT_SCREEN_DENY = PREFIX + "action_client_screen_deny";
    // 客户端拒绝预览 side action
    public static final String ACTION_CLIENT_PREVIEW_DENY = PREFIX + "action_client_preview_deny";
    // 客户端投屏异常，需要切回服务端可以接收到的界面，目前投屏产品暂定为任务列表页面
    public static final String ACTION_MOVE_TASK_BACK = PREFIX + "action_move_task_back";

    public static final String ACTION_EXIT = PREFIX + "action_exit";
    public static final String ACTION_RECEIVE = PREFIX + "action_receive";
    public static final String ACTION_CHANGE_DIRECTION = PREFIX + "action_change_direction";
    /**
     * Connection outcomes and start outcomes are separate names, so ACTION_CONNECT_FAILED and
     * ACTION_START_FAIL have to be matched individually.
     */
    public static final String ACTION_CONNECT_SUCCESS = PREFIX + "action_connect_success";
    public static final String ACTION_CONNECT_FAILED = PREFIX + "action_connect_failed";
    public static final String ACTION_START = PREFIX + "action_start";
    public static final String ACTION_START_FAIL = PREFIX + "action_start_fail";
    public static final String ACTION_START_SUCCESS = PREFIX + "action_start_success";

    /**
     * These start at 0, 0 and null; the setters accept any value without checks, so a negative
     * screen index or a null address is stored as given.
     */
    private int state = 0;
    private int screenIndex;
    private String address;

    public ScreenProjectionLogic(String name) {
        super(name);
    }

    /**
     * The Message form passes both arguments up through VideoStreamAction; the extra fields keep
     * their defaults until they are set.
     */
    public ScreenProjectionLogic(String name, Message msg) {
        super(name, msg);
    }

    public int getState() {
        return state;
    }

    public int getScreenIndex() {
        return screenIndex;
    }

    public String getAddress() {
        return address;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setScreenIndex(int screenIndex) {
        this.screenIndex = screenIndex;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
