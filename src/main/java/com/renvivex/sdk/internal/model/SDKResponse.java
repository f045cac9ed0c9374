/*
 * Holds a reply's result class name, result JSON and a Status, each changeable after construction
 * through its setter.
 */
package com.renvivex.sdk.internal.model;

/**
 * The MCU service's reply: the simple class name of the result and the result's JSON.
 */
public class SDKResponse implements SDKParsable {
    public enum Status {
        SUCCESS, HANDLER_NOT_FOUND, DISCONNECTED, REMOTE_ERROR
    }

    private String responseName;
    private String paramsJson;
    private Status status;

    /**
     * Leaves all three fields null, status included, until the setters fill them.
     */
    public SDKResponse() {
    }

    /**
     * This result-carrying form always marks the reply SUCCESS.
     */
    public SDKResponse(String responseName, String paramsJson) {
        this.responseName = responseName;
        this.paramsJson = paramsJson;
        this.status = Status.SUCCESS;
    }

    /**
     * Status-only form that leaves name and JSON null, for example new
     * SDKResponse(Status.DISCONNECTED).
     */
    public SDKResponse(Status status) {
        this.status = status;
    }

    public String getResponseName() {
        return responseName;
    }

    public void setResponseName(String responseName) {
        this.responseName = responseName;
    }

    public String getParamsJson() {
        return paramsJson;
    }

    public void setParamsJson(String paramsJson) {
        this.paramsJson = paramsJson;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }
}
