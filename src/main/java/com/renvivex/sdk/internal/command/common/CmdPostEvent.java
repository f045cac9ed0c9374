/*
 * Captures any event object as its fastjson text together with its runtime class.
 */
package com.renvivex.sdk.internal.command.common;

import com.alibaba.fastjson.JSON;
import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdPostEvent implements SDKParsable {
    private String eventJson;
    private Class<?> eventType;

    private CmdPostEvent() {
    }

    public String getEventJson() {
        return eventJson;
    }

    public Class<?> getEventType() {
        return eventType;
    }

    public void setEventJson(String eventJson) {
        this.eventJson = eventJson;
    }

    public void setEventType(Class<?> eventType) {
        this.eventType = eventType;
    }

    /**
     * A null event throws NullPointerException at event.getClass(), so the caller must pass a real
     * object; eventType records the concrete subclass, not the declared type.
     */
    public CmdPostEvent(Object event) {
        this();
        this.eventJson = JSON.toJSONString(event);
        this.eventType = event.getClass();
    }
}
