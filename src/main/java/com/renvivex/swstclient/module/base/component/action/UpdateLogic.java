/*
 * Names the update dialog and update hint actions and builds them on BaseAction, optionally with a
 * Message or an arbitrary extra object.
 */
package com.renvivex.swstclient.module.base.component.action;

import com.renvivex.easiair.protocol.Message;

public class UpdateLogic extends BaseAction {

    private static final String PREFIX = "UpdateLogic.";

    public static final String ACTION_SHOW_UPDATE_DIALOG = PREFIX + "action_show_update_dialog";
    public static final String ACTION_SHOW_UPDATE_HINT = PREFIX + "action_show_update_hint";
    public static final String ACTION_DISMISS_UPDATE_HINT = PREFIX + "action_dismiss_update_hint";

    public UpdateLogic(String name) {
        super(name);
    }

    public UpdateLogic(String name, Message msg) {
        super(name, msg);
    }

    /**
     * A Message argument picks the more specific Message constructor above; any other object, such
     * as a String, lands here and is handed to setExtra.
     */
    public UpdateLogic(String name, Object ext) {
        super(name);
        setExtra(ext);
    }

}
