package com.renvivex.easiair.protocol.screen;

import com.renvivex.easiair.protocol.Message;

/**
 * (6,0x07) fill-screen request. Only its header is used;
 * the client neither reads nor writes a body field.
 */
public class FullScreenRequest extends Message {
}
