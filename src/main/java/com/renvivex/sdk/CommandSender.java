/*
 * Wraps any SDKParsable request into a CmdCommandBox holding its request name and JSON parameters,
 * then hands it to CommandDispatcher. sendSync returns the service's response, while sendAsync
 * delivers it to the given callback.
 */
package com.renvivex.sdk;

import com.renvivex.sdk.internal.command.CmdCommandBox;
import com.renvivex.sdk.internal.model.ResponseCallback;
import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.internal.model.SDKResponse;
import com.renvivex.sdk.util.ResponseUtil;

public class CommandSender {

    public static final CommandSender instance = new CommandSender();

    /**
     * A null callback makes the asynchronous reply be discarded, not trigger an exception.
     */
    private static void notifyCallback(ResponseCallback callback, SDKResponse response) {
        if (callback != null) {
            callback.onCall(response);
        }
    }

    public void sendAsync(SDKParsable request, ResponseCallback callback) {
        CommandDispatcher.getInstance().sendAsync(new CmdCommandBox(ResponseUtil.getRequestName(request),
                ResponseUtil.getParamsJson(request)), response -> notifyCallback(callback, response));

    }

    public SDKResponse sendSync(SDKParsable request) {
       return  CommandDispatcher.getInstance().sendSync(new CmdCommandBox(ResponseUtil.getRequestName(request),
               ResponseUtil.getParamsJson(request)));
    }
}
