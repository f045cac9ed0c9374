/*
 * Non-generic action type for local audio lookups. The request, response and refresh names are
 * prefixed with AvInfoLoader's class name. The second constructor attaches a protocol Message
 * through the base action.
 */
package com.renvivex.swstclient.module.av.action;

import com.renvivex.easiair.protocol.Message;
import com.renvivex.swstclient.module.av.logic.AvInfoLoader;
import com.renvivex.swstclient.module.base.component.action.BaseAction;

public class LocalAudioAction extends BaseAction {
    private static final String PREFIX = AvInfoLoader.class.getName() + ".";

    public static final String ACTION_FIND_LOCAL_AUDIO = PREFIX + "action_find_local_audio";
    public static final String ACTION_FIND_LOCAL_AUDIO_RESPONSE = PREFIX + "action_find_local_audio_response";
    public static final String ACTION_REFRESH_LOCAL_AUDIO = PREFIX + "action_refresh_local_audio";

    public LocalAudioAction(String action) {
        super(action);
    }

    public LocalAudioAction(String action, Message message) {
        super(action, message);
    }

}
