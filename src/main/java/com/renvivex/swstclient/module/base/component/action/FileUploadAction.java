/*
 * Action type for file upload events: upload requests, server accept or deny, success or failure,
 * and share requests. It also carries an int progress that only this action type has. Names are
 * PREFIX joined to a suffix.
 */
package com.renvivex.swstclient.module.base.component.action;

import com.renvivex.easiair.protocol.Message;

public class FileUploadAction<T> extends BaseAction<T> {
    /**
     * Because PREFIX is a compile-time constant, each PREFIX + suffix is folded to a constant at
     * compile time; unlike in DocumentAction, the names do not depend on the class name.
     */
    private static final String PREFIX = "FileUploadLogic.";
    public static final String ACTION_UPLOAD = PREFIX + "action_upload";
    // 取消文档共享
    public static final String ACTION_CANCEL = PREFIX + "action_cancel";
    public static final String ACTION_RECEIVE = PREFIX + "action_receive";
    // 文档上传成功
    public static final String ACTION_SUCCESS = PREFIX + "action_success";
    // 文档上传失败
    public static final String ACTION_FAILED = PREFIX + "action_failed";
    // 服务器禁止文件共享
    public static final String ACTION_SERVER_DENY = PREFIX + "action_server_deny";
    // 服务器允许文件共享
    public static final String ACTION_SERVER_ACCEPT = PREFIX + "action_server_accept";
    // 请求文件上传
    public static final String ACTION_REQUEST_UPLOAD = PREFIX + "action_request_upload";
    /**
     * Its value is FileUploadLogic.action_request_lcx_ip, unlike the constant of the same name in
     * AvLogicAction, which uses AVLogic., so a filter must use the constant from the class it
     * subscribes to.
     */
    public static final String ACTION_REQUEST_LCX_IP = PREFIX + "action_request_lcx_ip";
    public static final String ACTION_RESPONSE_LCX_IP = PREFIX + "action_response_lcx_ip";
    // 文档共享请求
    public static final String ACTION_FILE_SHARE_REQUEST = PREFIX + "action_file_share_request";
    // 取消文档共享请求
    public static final String ACTION_CANCEL_SHARE_REQUEST = PREFIX + "action_cancel_share_request";
    /**
     * Defaults to 0 and changes only through setProgress, since no constructor takes a progress
     * value.
     */
    private int progress;

    public int getProgress() {
        return this.progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public FileUploadAction(String name) {
        super(name);
    }

    public FileUploadAction(String name, Message message) {
        super(name, message);
    }
}
