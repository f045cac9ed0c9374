package com.renvivex.easiair.protocol.airplay;

import com.renvivex.easiair.protocol.Message;

/**
 * (5,0x68) airplay state report. Only its header is used;
 * the client neither reads nor writes a body field.
 */
public class AirplayState extends Message {
}
