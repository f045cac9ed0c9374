/*
 * Exposes MessageSender's send paths through IMessageHelper and is registered with ARouter under
 * /network/messageHelper, so other modules can reach it by path. Requests get a fresh sequence
 * number from the connector, and that number is returned to the caller. Notifications
 * (dispatchMessage and sendCommand) go out with sequence 0 and return nothing. init does no setup,
 * so no call order is required.
 */
package com.renvivex.swstclient.module.network.helper;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.renvivex.easiair.protocol.Message;
import com.renvivex.swstclient.module.base.api.IMessageHelper;
import com.renvivex.swstclient.module.network.util.MessageSender;

@Route(path = "/network/messageHelper")
public class MessageHelper implements IMessageHelper {

    @Override
    public void init(Context context) {

    }

    @Override
    public int sendMessage(byte commandType, byte commandId, Message message) {
        // The caller's Message is changed in place: its type, id, version and sequence are
        // overwritten before it is sent.
        return MessageSender.sendRequestWithMessage(commandType, commandId,message);
    }

    @Override
    public int getMessageId(byte commandType, byte commandId) {
        // Sends a request carrying an empty Message and returns the sequence number that request
        // was given.
        return MessageSender.sendRequest(commandType, commandId);
    }

    @Override
    public void dispatchMessage(byte commandType, byte commandId, Message message) {
        MessageSender.sendNotifyWithMessage(commandType, commandId,message);
    }

    @Override
    public void sendCommand(byte commandType, byte commandId) {
        MessageSender.sendNotify(commandType, commandId);
    }
}
