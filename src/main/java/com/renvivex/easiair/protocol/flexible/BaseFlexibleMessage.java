/*
 * Shared base for the flexible messages, holding the message id and message class that Gson writes
 * under the names given.
 */
package com.renvivex.easiair.protocol.flexible;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

//@class 整个floatMessage的公共属性类
public class BaseFlexibleMessage {

    @Expose
    @SerializedName("messageId")
    private int messageId;

    @Expose
    @SerializedName("messageClass")
    private String messageClass;

    public String getMessageClass() {
        return messageClass;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int mMessageId) {
        messageId = mMessageId;
    }

    public void setMessageClass(String mMessageClass) {
        messageClass = mMessageClass;
    }

    /**
     * Ends with a trailing ", " and no closing brace, so subclasses such as BitrateMessage append
     * their own fields and the closing brace.
     */
    @Override
    public String toString() {
        return this.getClass().getSimpleName() + "{" +
                "messageId=" + messageId +
                ", messageClass='" + messageClass +
                ", ";
    }
}
