/*
 * Message subtype that carries a granting device's identity, name, type, protocol version, device
 * version and function list, with plain getters and setters.
 */
package com.renvivex.easiair.protocol.connect;

import com.renvivex.easiair.protocol.Message;

import java.util.Arrays;

public class BaseGranted extends Message {

    private String identity;
    private String name;
    private int type;
    private int protoVersion;
    private String deviceVersion;
    /**
     * The getter and setter hand out and store this array itself, not a copy, so changes made
     * through either reference show up here.
     */
    private Function[] functions;

    public String getDeviceVersion() {
        return deviceVersion;
    }

    public Function[] getFunctions() {
        return functions;
    }

    public String getIdentity() {
        return identity;
    }

    public String getName() {
        return name;
    }

    public int getProtoVersion() {
        return protoVersion;
    }

    public int getType() {
        return type;
    }

    public void setDeviceVersion(String deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    public void setFunctions(Function[] functions) {
        this.functions = functions;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProtoVersion(int protoVersion) {
        this.protoVersion = protoVersion;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The output includes commandId and commandType inherited from Message. Arrays.toString prints
     * null for an unset function array and otherwise each element's own toString.
     */
    @Override
    public String toString() {
        return "BaseGranted{" +
                "identity='" + identity + '\'' +
                ", name='" + name + '\'' +
                ", type=" + type +
                ", commandId=" + getCommandId() +
                ", commandType=" + getCommandType() +
                ", protoVersion=" + protoVersion +
                ", deviceVersion=" + deviceVersion +
                ", functions=" + Arrays.toString(functions) +
                '}';
    }
}
