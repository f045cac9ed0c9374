/*
 * Action type for document sharing events. Unlike the other action classes, its names are built
 * when the class loads from the class's fully qualified name plus a dot, so renaming or moving the
 * class changes every action name.
 */
package com.renvivex.swstclient.module.base.component.action;

import com.renvivex.easiair.protocol.Message;

public class DocumentAction<T> extends BaseAction<T> {
    /**
     * Must stay above the constants that use it: static fields initialize in source order, so
     * constants placed above it would see null and start with the text null.
     */
    private static final String PREFIX = DocumentAction.class.getName() + ".";
    public static final String ACTION_FIND_LOCAL_DOCUMENT = PREFIX + "action_find_local_document";
    public static final String ACTION_FIND_LOCAL_DOCUMENT_RESPONSE = PREFIX + "action_find_local_document_response";
    public static final String ACTION_START_UPLOAD = PREFIX + "start_upload";
    // 取消文档共享
    public static final String ACTION_CANCEL_UPLOAD = PREFIX + "cancel_upload";

    public static final String ACTION_REFRESH_UPLOAD = PREFIX + "refresh_upload";

    public DocumentAction(String name) {
        super(name);
    }

    public DocumentAction(String name, Message message) {
        super(name, message);
    }
}
