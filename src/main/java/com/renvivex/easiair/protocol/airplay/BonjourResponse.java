package com.renvivex.easiair.protocol.airplay;

import com.renvivex.easiair.protocol.Message;

/**
 * (5,0x65) Bonjour info reply. Only its header is used;
 * the client neither reads nor writes a body field.
 */
public class BonjourResponse extends Message {
}
