package com.renvivex.easiair.protocol.airplay;

import com.renvivex.easiair.protocol.Message;

/**
 * (5,0x01) Bonjour info request. Only its header is used;
 * the client neither reads nor writes a body field.
 */
public class BonjourRequest extends Message {
}
