/*
 * Properties that CmdGetAudioProperty and CmdSetAudioProperty name in their type field.
 */
package com.renvivex.sdk.internal.command.audio;

public enum AudioPropertyType {
    TREBLE, BASS, BALANCE, VOLUME
}
