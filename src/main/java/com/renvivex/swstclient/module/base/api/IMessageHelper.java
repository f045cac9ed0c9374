/*
 * Declares a service-loader interface for protocol messages keyed by a group byte and a type byte.
 * It maps the pair to an int id, dispatches a Message, sends a bare command id, and sends a
 * Message, which returns an int.
 */
package com.renvivex.swstclient.module.base.api;

import com.renvivex.easiair.protocol.Message;
import com.renvivex.swstclient.module.base.serviceloader.IServiceInterface;

public interface IMessageHelper extends IServiceInterface {

    int getMessageId(byte ecoreGroup, byte type);

    void dispatchMessage(byte ecoreGroup, byte type, Message message);

    void sendCommand(byte ecoreGroup, byte cmdId);

    int sendMessage(byte ecoreGroup, byte type, com.renvivex.easiair.protocol.Message message);

}
