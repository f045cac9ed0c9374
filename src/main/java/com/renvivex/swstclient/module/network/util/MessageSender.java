/*
 * Stamps a Message with its command type, its id, the fixed version byte 0x3C and a sequence
 * number, then sends it through the connector from ServiceLocator. Requests take their sequence
 * from the connector's nextSequence and return it. Notifications always use sequence 0 and return
 * nothing. The caller's Message is modified in place.
 */
package com.renvivex.swstclient.module.network.util;

import transport.CommandConnection;

import com.renvivex.easiair.protocol.Message;

import app.services.ServiceLocator;

public class MessageSender {

    private MessageSender() {
    }

    public static int sendRequest(byte type, byte messageId) {
        return sendRequestWithMessage(type, messageId, new Message());
    }

    public static int sendRequestWithMessage(byte type, byte messageId, Message message) {
        CommandConnection client = ServiceLocator.network().getConnector();
        int sequence = client.nextSequence();
        message.setCommandType(type);
        message.setCommandId(messageId);
        message.setVersion((byte) 0x3C);
        message.setSequence(sequence);
        client.send(message);
        return sequence;
    }

    public static void sendNotify(byte type, byte messageId) {
        sendNotifyWithMessage(type, messageId, new Message());
    }

    public static void sendNotifyWithMessage(byte type, byte messageId, Message message) {
        message.setCommandType(type);
        message.setCommandId(messageId);
        message.setVersion((byte) 0x3C);
        message.setSequence(0);
        ServiceLocator.network().getConnector().send(message);
    }
}
