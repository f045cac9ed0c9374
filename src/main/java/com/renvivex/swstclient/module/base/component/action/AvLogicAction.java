/*
 * Action type for audio and video playback events posted on ActionBus. Each name constant starts
 * with AVLogic., and several requests have a matching name ending in _response. Constructors
 * combine a name with an optional protocol Message, result code and description, setting code and
 * description through the BaseAction setters.
 */
package com.renvivex.swstclient.module.base.component.action;

import com.renvivex.easiair.protocol.Message;

public class AvLogicAction extends BaseAction {
    /**
     * PREFIX and RESPONSE_SUFFIX are not used to build the constants below; every name is written
     * out in full, so changing either of them alone changes no action name.
     */
    private static final String PREFIX = "AVLogic.";
    public static final String RESPONSE_SUFFIX = "_response";
    /**
     * ActionNameFilter compares whole strings with equals, so a subscriber must use exactly this
     * value; a shared prefix does not count as a match.
     */
    public static final String ACTION_PLAY = "AVLogic.action_av_play";
    /**
     * Equals ACTION_PLAY followed by RESPONSE_SUFFIX, the same pattern the other _RESPONSE names
     * here follow.
     */
    public static final String ACTION_PLAY_RESPONSE = "AVLogic.action_av_play_response";
    public static final String ACTION_STOP = "AVLogic.action_av_stop";
    public static final String ACTION_GET_PLAY_TIME = "AVLogic.action_get_play_time";
    public static final String ACTION_CHANGE_VOLUME = "AVLogic.action_av_change_volume";
    public static final String ACTION_EXIT = "AVLogic.action_av_exit";
    public static final String SERVER_EXIT = "AVLogic.server_exit";
    public static final String SERVER_ERROR = "AVLogic.server_error";
    /**
     * Deprecation does not affect delivery; the name still matches by equality like any other.
     */
    @Deprecated
    public static final String ACTION_DURATION = "AVLogic.action_av_duration";
    public static final String ACTION_SAVE_AVINFO = "AVLogic.action_save_avinfo";
    public static final String ACTION_CHANGE_URL = "AVLogic.action_av_change_url";
    public static final String ACTION_FAILED = "AVLogic.action_av_failed";
    public static final String ACTION_RECEIVE = "AVLogic.action_receive";
    public static final String ACTION_RECEIVE_RESPONSE = "AVLogic.action_receive_response";
    public static final String ACTION_GET_VIDEOINFO = "AVLogic.action_get_videoinfo";
    public static final String ACTION_GET_VIDEOINFO_RESPONSE = "AVLogic.action_get_videoinfo_response";
    public static final String ACTION_GET_AUDIOINFO = "AVLogic.action_get_audioinfo";
    public static final String ACTION_GET_AUDIOINFO_RESPONSE = "AVLogic.action_get_audioinfo_response";
    @Deprecated
    public static final String ACTION_PLAYING = "AVLogic.action_av_playing";
    public static final String ACTION_FINISH_EXIT = "AVLogic.action_av_finish_exit";
    public static final String ACTION_START_VENOM_FINISH = "AVLogic.action_av_start_venom_finish";
    public static final String ACTION_START_VENOM = "AVLogic.action_av_start_venom";
    public static final String ACTION_REQUEST_LCX_IP = "AVLogic.action_av_request_lcx_ip";
    public static final String ACTION_PROGRESS_CHANGE = "AVLogic.action_av_progress_change";
    public static final String ACTION_PROGRESS_CHANGE_RESPONSE = "AVLogic.action_av_progress_change_response";
    public static final String ACTION_TRANSMISSION = "AVLogic.action_av_transmission";
    public static final String ACTION_TRANSMISSION_RESPONSE = "AVLogic.action_av_transmission_response";
    public AvLogicAction(String name) {super(name);}
    public AvLogicAction(String name, Message message) {
        super(name, message);
    }
    /**
     * The code is set after super(name), so the message and description stay null.
     */
    public AvLogicAction(String name, int code) {
        super(name);
        this.setCode(code);
    }

    public AvLogicAction(String name, String desc) {
        super(name);
        this.setDesc(desc);
    }
    /**
     * The only constructor here that sets both a Message and a code; the description stays null.
     */
    public AvLogicAction(String name, Message message, int code) {
        super(name, message);
        this.setCode(code);
    }
    /**
     * Sets code and then desc; the message stays null.
     */
    public AvLogicAction(String name, int code, String desc) {
        super(name);
        this.setCode(code);
        this.setDesc(desc);
    }
}
