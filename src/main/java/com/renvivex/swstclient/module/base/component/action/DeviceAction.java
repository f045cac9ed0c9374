/*
 * Action type for device list and request events. Its type parameter sets the type of BaseAction's
 * data slot, which the second constructor fills. Names start with DeviceLogic. and are written out
 * in full.
 */
package com.renvivex.swstclient.module.base.component.action;

public class DeviceAction<T> extends BaseAction<T> {
    private static final String PREFIX = "DeviceLogic.";
    public static final String ACTION_DEVICE_LIST_CHANGE = "DeviceLogic.action_device_list_change";
    public static final String ACTION_NEW_REQUEST = "DeviceLogic.action_new_request";
    public static final String ACTION_NEW_RESPONSE = "DeviceLogic.action_new_response";
    public static final String ACTION_CHECK_REQUEST = "DeviceLogic.action_check_request";
    public static final String ACTION_STATE_ABNORMAL = "DeviceLogic.action_state_abnormal";
    public static final String ACTION_CONTROL_CONFIRM = "DeviceLogic.action_control_confirm";
    public DeviceAction(String name) {
        super(name);
    }

    /**
     * Stores the value through setData as given, so getData returns that same reference to
     * subscribers.
     */
    public DeviceAction(String name, T data) {
        super(name);
        this.setData(data);
    }
}
