/*
 * Generic action type for local video work. Every name is prefixed with AvListLogic's class name,
 * giving a request and response pair for the video list, another pair for thumbnails, and a
 * separate name for an empty result.
 */
package com.renvivex.swstclient.module.av.action;

import com.renvivex.swstclient.module.av.logic.AvListLogic;
import com.renvivex.swstclient.module.base.component.action.BaseAction;

public class LocalVideoAction<T> extends BaseAction<T> {

    private static final String PREFIX = AvListLogic.class.getName() + ".";

    public static final String ACTION_FIND_LOCAL_VIDEO = PREFIX + "action_find_local_video";
    public static final String ACTION_GET_VIDEO_THUMBNAIL = PREFIX + "action_get_video_thumbnail";
    public static final String ACTION_FIND_LOCAL_VIDEO_RESPONSE = PREFIX + "action_find_local_video_response";
    public static final String ACTION_GET_VIDEO_THUMBNAIL_RESPONSE = PREFIX + "action_get_video_thumbnail_response";
    public static final String ACTION_RESULT_EMPTY = PREFIX + "action_result_empty";

    public LocalVideoAction(String action) {
        super(action);
    }

    /**
     * Extra accepts any Object, so readers have to cast it to whatever type the sender stored.
     */
    public LocalVideoAction(String action, Object extra) {
        super(action);
        setExtra(extra);
    }

}
