/*
 * Routes flexible protocol messages, whose JSON payload carries a numeric message id, to one
 * handler per id. dispatch parses the payload once into BaseFlexibleMessage only to read the id.
 * It then parses the same payload again into the concrete message type and passes it to the
 * matching private handler. The cancel and control-mode handlers turn the message into an action
 * posted on the ActionBus singleton, while the bitrate handler only logs. A single shared
 * instance, reached through getInstance, reuses one Gson for every parse.
 */
package com.renvivex.swstclient.logic;

import com.google.gson.Gson;
import com.renvivex.easiair.protocol.connect.FlexibleMessage;
import com.renvivex.easiair.protocol.flexible.BaseFlexibleMessage;
import com.renvivex.easiair.protocol.flexible.BitrateMessage;
import com.renvivex.easiair.protocol.flexible.CancelMessage;
import com.renvivex.easiair.protocol.flexible.ControlModeMessage;
import com.renvivex.log.loglib.XlogManager;
import com.renvivex.swstclient.module.base.component.ActionBus;
import com.renvivex.swstclient.module.base.component.action.ConnectServerAction;
import com.renvivex.swstclient.module.base.component.action.FileUploadAction;

public class FlexibleMessageDispatcher {
    private static final String TAG = "FlexibleMessageDispatch";

    private Gson gson = new Gson();

    /**
     * The holder class is initialised on the first call here, so the JVM's class-initialisation
     * rules create the instance lazily and exactly once.
     */
    public static FlexibleMessageDispatcher getInstance() {
        return InstanceHolder.instance;
    }

    private void onBitrateMessage(BitrateMessage msg) {
        XlogManager.debug(TAG, "bitrate message: " + msg.toString());

    }

    private void onCancelMessage(CancelMessage msg) {
        // Only a cancel whose command type is 11 and command id is 105 is forwarded; every other
        // combination is dropped without a log. The message source is carried in the action's
        // progress field.
        if (msg.getCommandType() == 11 && msg.getCommandId() == 105) {
            FileUploadAction action = new FileUploadAction<>("FileUploadLogic.action_cancel_share_request");
            action.setProgress(msg.getSource());
            ActionBus.getInstance().postEvent(action);
        }
    }

    private void onControlModeMessage(ControlModeMessage msg) {
        ConnectServerAction action = new ConnectServerAction<>("ConnectServerLogic.action_control_mode_change", msg.getMode());
        ActionBus.getInstance().postEvent(action);
    }


    public void dispatch(FlexibleMessage flexibleMessage) {
        XlogManager.debug(TAG, "dispatch flexible message: " + flexibleMessage.toString());
        String payload = flexibleMessage.getPayload();

        // This parse reads only the id. Ids other than 2, 5 and 1 match no branch, so those
        // payloads are ignored after the debug log.
        BaseFlexibleMessage base = gson.fromJson(payload, BaseFlexibleMessage.class);
        if (base.getMessageId() == 2) {
            CancelMessage message = gson.fromJson(payload, CancelMessage.class);
            onCancelMessage(message);
        } else if (base.getMessageId() == 5) {
            ControlModeMessage message = gson.fromJson(payload, ControlModeMessage.class);
            onControlModeMessage(message);
        } else if (base.getMessageId() == 1) {
            BitrateMessage message = gson.fromJson(payload, BitrateMessage.class);
            onBitrateMessage(message);
        }
    }

    private static class InstanceHolder {
        private static final FlexibleMessageDispatcher instance = new FlexibleMessageDispatcher();
    }

    private FlexibleMessageDispatcher() {}
}
