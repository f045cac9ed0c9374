/*
 * Pairs a request name with its parameters already serialized as JSON text, so one request travels
 * as two strings.
 */
package com.renvivex.sdk.internal.command;

import com.renvivex.sdk.internal.model.SDKParsable;

/**
 * A tuple of two elements: the request name and its params json.
 */
public class CmdCommandBox implements SDKParsable {
    private String requestName;
    private String paramsJson;

    /**
     * The public two-argument constructor chains to this one before it sets both fields, so both
     * start as given.
     */
    private CmdCommandBox() {
    }

    public String getParamsJson() {
        return paramsJson;
    }

    public String getRequestName() {
        return requestName;
    }

    public void setParamsJson(String paramsJson) {
        this.paramsJson = paramsJson;
    }

    public void setRequestName(String requestName) {
        this.requestName = requestName;
    }

    public CmdCommandBox(String requestName, String paramsJson) {
        this();
        this.requestName = requestName;
        this.paramsJson = paramsJson;
    }
}
