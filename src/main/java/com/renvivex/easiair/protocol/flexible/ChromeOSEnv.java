package com.renvivex.easiair.protocol.flexible;

/**
 * Flexible message 6: tells the receiver that the client runs on ChromeOS. It has no fields of
 * its own.
 */
public class ChromeOSEnv extends BaseFlexibleMessage {
}
