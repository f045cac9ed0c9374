package com.renvivex.easiair.protocol.screen;

import com.renvivex.easiair.protocol.Message;

/**
 * (6,0x65) the receiver invites the client to cast. Only its header is used;
 * the client neither reads nor writes a body field.
 */
public class ViewClientMessage extends Message {
}
