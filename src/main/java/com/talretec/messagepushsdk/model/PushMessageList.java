package com.talretec.messagepushsdk.model;

import java.util.List;

/**
 * The push server's answer: the pending messages.
 */
public class PushMessageList {
    private int count;
    private List<MessageModel> pages;

    public int getCount() {
        return count;
    }

    public List<MessageModel> getPages() {
        return pages;
    }
}
