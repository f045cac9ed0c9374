/*
 * Names the actions of a multi-photo upload exchange and builds them on BaseAction. The constants
 * pair requests with responses for the uploadable size, the start of an upload and the LCX IP,
 * each valued as PREFIX plus suffix, for example "MultiplePhotoLogic.action_request_start_upload".
 */
package com.renvivex.swstclient.module.base.component.action;

import com.renvivex.easiair.protocol.Message;

public class MultiplePhotoLogic extends BaseAction {

    private static final String PREFIX = "MultiplePhotoLogic.";

    public static final String ACTION_COMMAND = PREFIX + "action_command";
    public static final String ACTION_REQUEST_UPLOADABLE_SIZE = PREFIX + "action_request_uploadable_size";
    public static final String ACTION_RESPONSE_UPLOADABLE_SIZE = PREFIX + "action_response_uploadable_size";
    public static final String ACTION_REQUEST_START_UPLOAD = PREFIX + "action_request_start_upload";
    public static final String ACTION_RESPONSE_START_UPLOAD = PREFIX + "action_response_start_upload";
    public static final String ACTION_RESPONSE_UPLOAD = PREFIX + "action_response_upload";
    public static final String ACTION_REQUEST_CANCEL_UPLOAD = PREFIX + "action_request_cancel_upload";
    public static final String ACTION_REQUEST_LCX_IP = PREFIX + "action_request_lcx_ip";
    public static final String ACTION_RESPONSE_LCX_IP = PREFIX + "action_response_lcx_ip";

    public MultiplePhotoLogic(String name) {
        super(name);
    }

    public MultiplePhotoLogic(String name, Message msg) {
        super(name, msg);
    }

    /**
     * Takes the name-only super path and then passes the code to the inherited setCode.
     */
    public MultiplePhotoLogic(String name, int code) {
        super(name);
        setCode(code);
    }
}
