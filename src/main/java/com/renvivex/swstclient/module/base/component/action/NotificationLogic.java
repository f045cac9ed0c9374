/*
 * Names three notification-clearing actions (inside, outside and by identity) and builds them on
 * BaseAction from a name, with an optional Message.
 */
package com.renvivex.swstclient.module.base.component.action;

import com.renvivex.easiair.protocol.Message;

public class NotificationLogic extends BaseAction {

    private static final String PREFIX = "NotificationLogic.";

    /**
     * Each value is PREFIX plus a suffix, so these cannot collide with the same suffixes in other
     * action classes.
     */
    public static final String ACTION_CLEAR_NOTIFICATION_INSIDE = PREFIX + "action_clear_notification_inside";
    public static final String ACTION_CLEAR_NOTIFICATION_OUTSIDE = PREFIX + "action_clear_notification_outside";
    public static final String ACTION_CLEAR_NOTIFICATION_WITH_IDENTITY = PREFIX + "action_clear_notification_with_identity";

    public NotificationLogic(String name) {
        super(name);
    }

    public NotificationLogic(String name, Message msg) {
        super(name, msg);
    }
}
