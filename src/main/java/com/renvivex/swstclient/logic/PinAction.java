/*
 * Action type for the PIN lookup round trip. A request carries the connect code in desc and the
 * auto-connect flag in extra, and the response reuses this class under a different action name.
 */
package com.renvivex.swstclient.logic;

import com.renvivex.swstclient.module.base.component.action.BaseAction;

public class PinAction<T> extends BaseAction<T> {
    private static final String PREFIX = PinConnectLogic.class.getName() + ".";

    public static final String ACTION_GET_PIN = PREFIX + "action_get_pin";
    public static final String ACTION_GET_PIN_RESPONSE = PREFIX + "action_get_pin_response";

    public PinAction(String action) {
        super(action);
    }

    public PinAction(String action, String connectCode, boolean autoConnect) {
        super(action);
        setDesc(connectCode);
        setExtra(autoConnect);
    }
}
