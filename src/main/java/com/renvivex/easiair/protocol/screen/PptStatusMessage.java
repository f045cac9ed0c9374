package com.renvivex.easiair.protocol.screen;

import com.renvivex.easiair.protocol.Message;

/**
 * (6,0x09) PPT mode. Only its header is used;
 * the client neither reads nor writes a body field.
 */
public class PptStatusMessage extends Message {
}
