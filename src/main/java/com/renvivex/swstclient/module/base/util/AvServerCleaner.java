package com.renvivex.swstclient.module.base.util;

import app.services.ServiceLocator;

import com.renvivex.swstclient.module.base.api.http.HttpClient;
import com.renvivex.swstclient.module.base.component.ActionBus;
import com.renvivex.swstclient.module.base.component.action.AvLogicAction;

/**
 * Ends an audio/video share left running in the background before another share takes the
 * receiver's window.
 */
public final class AvServerCleaner {

    private AvServerCleaner() {
    }

    /**
     * The AV media server stays registered while a share runs. If it is, finish_exit is posted:
     * AvLogic tells the receiver and stops the server, and the AV screens reset.
     */
    public static void closeAvActivity() {
        if (ServiceLocator.http().hasClient(HttpClient.SERVER_NAME)) {
            ActionBus.getInstance().postEvent(new AvLogicAction(AvLogicAction.ACTION_FINISH_EXIT));
        }
    }
}
