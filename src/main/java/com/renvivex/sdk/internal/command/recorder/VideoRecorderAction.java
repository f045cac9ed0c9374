/*
 * Enum of nine recorder actions, from START_RECORDER to GET_VR_IP.
 */
package com.renvivex.sdk.internal.command.recorder;

public enum VideoRecorderAction {
    START_RECORDER, PAUSE_RECORDER, FINISH_RECORDER, CLOSE_VR, LOCK_VR, UNLOCK_VR, WAKEUP_VR, VR_STATE, GET_VR_IP
}
