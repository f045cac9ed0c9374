/*
 * Settings that CmdGetAudioSetting and CmdSetAudioSetting name in their type field.
 */
package com.renvivex.sdk.internal.command.audio;

public enum AudioSettingType {
    SONICS, SURROUND
}
