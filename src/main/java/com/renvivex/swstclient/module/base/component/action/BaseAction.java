/*
 * Generic event carried on ActionBus: a name that ActionNameFilter matches, plus optional slots
 * for a protocol Message, an int code, a description, a typed data value and an untyped extra.
 * Every slot has a setter, and the constructors set only the name and, optionally, the message.
 */
package com.renvivex.swstclient.module.base.component.action;

import com.renvivex.easiair.protocol.Message;

public class BaseAction<T> {
    private Object extra;
    /**
     * Defaults to 0 when neither a subclass constructor nor setCode sets it, so a real code of 0
     * looks the same as no code.
     */
    private int code;
    private T data;
    private String desc;
    private Message message;
    /**
     * Protected so subclasses can read it directly. If it is null, ActionNameFilter never matches
     * the action.
     */
    protected String name;

    public String getName() {
        return this.name;
    }

    public int getCode() {
        return this.code;
    }

    public String getDesc() {
        return this.desc;
    }

    public Message getMessage() {
        return this.message;
    }

    public Object getExtra() {
        return this.extra;
    }

    public T getData() {
        return this.data;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public void setData(T data) {
        this.data = data;
    }

    public BaseAction(String name) {
        this.name = name;
    }

    public BaseAction(String name, Message message) {
        this.name = name;
        this.message = message;
    }
}
