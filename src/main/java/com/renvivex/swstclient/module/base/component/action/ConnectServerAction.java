/*
 * Action type for server connection events on ActionBus: connect results, window locking, window
 * counts, screen grabs, grants, state reports and disconnects from either side. Every name starts
 * with ConnectServerLogic. and is written out in full, and several requests have a matching
 * _response name. The type parameter sets the type of BaseAction's data slot, and each constructor
 * sets at most two of the code, description, message and extra slots.
 */
package com.renvivex.swstclient.module.base.component.action;

import com.renvivex.easiair.protocol.Message;

public class ConnectServerAction<T> extends BaseAction<T> {
    /**
     * No constant below uses PREFIX, so changing it renames nothing.
     */
    private static final String PREFIX = "ConnectServerLogic.";
    public static final String ACTION_RECORD_PIN = "ConnectServerLogic.action_record_pin";
    public static final String ACTION_CONNECT_COMPLETE = "ConnectServerLogic.action_connect_complete";
    public static final String ACTION_QUERY_WINDOW_LOCK = "ConnectServerLogic.action_query_window_lock";
    public static final String ACTION_RECEIVE = "ConnectServerLogic.action_receive";
    public static final String CHANGE_SERVER_LOCK_STATE = "ConnectServerLogic.change_server_lock_state";
    public static final String ACTION_CONNECT_FAILED = "ConnectServerLogic.action_connect_failed";
    public static final String ACTION_SERVER_DISCONNECT = "ConnectServerLogic.action_server_disconnect";
    public static final String ACTION_SERVER_LOCK_WINDOW = "ConnectServerLogic.action_server_lock_window";
    public static final String ACTION_GET_RECEIVER_TYPE = "ConnectServerLogic.action_get_receiver_type";
    public static final String ACTION_REGISTERED = "ConnectServerLogic.action_registered";
    public static final String ACTION_GRAB_SCREEN = "ConnectServerLogic.action_grab_screen";
    public static final String ACTION_GRAB_SCREEN_REPORT = "ConnectServerLogic.action_grab_screen_report";
    public static final String ACTION_GET_WINDOW_NUM = "ConnectServerLogic.action_get_window_num";
    /**
     * The request name ACTION_GET_WINDOW_NUM with _response appended; a subscriber waiting for the
     * reply must list this name, not the request.
     */
    public static final String ACTION_GET_WINDOW_NUM_RESPONSE = "ConnectServerLogic.action_get_window_num_response";
    public static final String ACTION_SHOW_GRAB_SCREEN_HINT = "ConnectServerLogic.action_show_grab_screen_hint";
    public static final String ACTION_REDUCE_WINDOW_NUM = "ConnectServerLogic.action_reduce_window_num";
    public static final String ACTION_SERVER_RESPONSE_SUCCESS = "ConnectServerLogic.action_server_response_success";
    public static final String ACTION_SERVER_RESPONSE_FAILURE = "ConnectServerLogic.action_server_response_failure";
    public static final String ACTION_REPORT_MSG = "ConnectServerLogic.action_report_msg";
    /**
     * A separate name from ACTION_SERVER_DISCONNECT and ACTION_CLIENT_DISCONNECT; because matching
     * uses the whole string, a filter must list each disconnect name it wants.
     */
    public static final String ACTION_SERVER_RESPONSE_DISCONNECT = "ConnectServerLogic.action_server_response_disconnect";
    @Deprecated
    public static final String ACTION_LOGOUT = "ConnectServerLogic.action_logout";
    public static final String ACTION_SERVER_NOTIFY_WINDOW_NUM = "ConnectServerLogic.action_server_notify_window_num";
    /**
     * ACTION_CLIENT_DISCONNECT and ACTION_CLIENT_REMOTE_DESKTOP_DISCONNECT share a prefix, but
     * ActionNameFilter compares whole strings, so one never stands in for the other.
     */
    public static final String ACTION_CLIENT_DISCONNECT = "ConnectServerLogic.action_client_disconnect";
    public static final String ACTION_EXIT_GRANT = "ConnectServerLogic.action_exit_grant";
    @Deprecated
    public static final String ACTION_EXIT_DESKTOP_CAST = "ConnectServerLogic.action_exit_desktop_cast";
    public static final String ACTION_SERVER_GRANT = "ConnectServerLogic.action_server_grant";
    public static final String ACTION_REPORT_ADDITION_STATE = "ConnectServerLogic.action_report_addition_state";
    public static final String ACTION_REPORT_ADDITION_STATE_RESPONSE = "ConnectServerLogic.action_report_addition_state_response";
    public static final String ACTION_NETWORK_CHANGED = "ConnectServerLogic.action_network_changed";
    public static final String ACTION_CONNECT_FRAGMENT_SHOW = "ConnectServerLogic.action_connect_fragment_show";
    public static final String ACTION_REPORT_STATE = "ConnectServerLogic.action_report_state";
    /**
     * ACTION_REPORT_STATE, ACTION_REPORT_STATE_NORMAL and ACTION_REPORT_STATE_RESPONSE are three
     * separate names; for example, a filter built with only ACTION_REPORT_STATE receives neither
     * of the other two.
     */
    public static final String ACTION_REPORT_STATE_NORMAL = "ConnectServerLogic.action_report_state_normal";
    public static final String ACTION_REPORT_STATE_RESPONSE = "ConnectServerLogic.action_report_state_response";
    public static final String ACTION_CONTROL_MODE_CHANGE = "ConnectServerLogic.action_control_mode_change";
    public static final String ACTION_LOCAL_DISCONNECT = "ConnectServerLogic.action_local_disconnect";
    /**
     * ACTION_LOCAL_DISCONNECT and ACTION_LOCAL_CALL_DISCONNECT are separate names as well, so
     * posting one does not reach subscribers of the other.
     */
    public static final String ACTION_LOCAL_CALL_DISCONNECT = "ConnectServerLogic.action_local_call_disconnect";
    /**
     * CHANGE_SERVER_LOCK_STATE and SERVER_LOCK_STATE_CHANGE use the same words in a different
     * order and are different strings, so posts under one never reach a filter on the other.
     */
    public static final String SERVER_LOCK_STATE_CHANGE = "ConnectServerLogic.server_lock_state_change";
    public static final String ACTION_CLIENT_REMOTE_DESKTOP_DISCONNECT = "ConnectServerLogic.action_client_remote_desktop_disconnect";
    public static final String SERVER_LOCKED_STATE_TOAST = "ConnectServerLogic.server_locked_state_toast";
    public ConnectServerAction(String name) {
        super(name);
    }

    /**
     * Sets code through the BaseAction setter after the name; message, description, data and extra
     * stay null.
     */
    public ConnectServerAction(String name, int code) {
        super(name);
        this.setCode(code);
    }

    public ConnectServerAction(String name, String desc) {
        super(name);
        this.setDesc(desc);
    }

    public ConnectServerAction(String name, Message message) {
        super(name, message);
    }

    /**
     * The only constructor that fills the untyped extra slot, together with a description; the
     * code stays 0.
     */
    public ConnectServerAction(String name, String desc, Object extra) {
        super(name);
        this.setDesc(desc);
        this.setExtra(extra);
    }
}
