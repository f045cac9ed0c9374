package com.renvivex.easiair.protocol.screen;

import com.renvivex.easiair.protocol.Message;

/**
 * (6,0x6A) touch pass-back port reply. Only its header is used;
 * the client neither reads nor writes a body field.
 */
public class TouchbackPortResponse extends Message {
}
