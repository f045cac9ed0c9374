/*
 * BaseResponse subtype holding the receiver side of a connection: device UUID, receiver name, type
 * and version, flavor, same-network flag, window limit, function ids and control mode.
 */
package com.renvivex.easiair.protocol.connect;

import com.renvivex.easiair.protocol.BaseResponse;

public class ConnectResponse extends BaseResponse {
    /**
     * Until they are set, the numeric fields stay 0, the flag false, and the strings and array
     * null.
     */
    private String deviceUuid;
    private String receiverName;
    private int receiverType;
    private String receiverVersion;
    private String flavor;
    /**
     * Read with isInSameNetwork and written with setInSameNetwork, while the field itself keeps
     * the "is" prefix.
     */
    private boolean isInSameNetwork;
    private int maxWindowCount;
    /**
     * Plain int ids here, unlike the Function objects in BaseGranted; the array is stored and
     * returned by reference.
     */
    private int[] functions;
    private int controlMode;

    public int getControlMode() {
        return controlMode;
    }

    public String getDeviceUuid() {
        return deviceUuid;
    }

    public String getFlavor() {
        return flavor;
    }

    public int[] getFunctions() {
        return functions;
    }

    public int getMaxWindowCount() {
        return maxWindowCount;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public int getReceiverType() {
        return receiverType;
    }

    public String getReceiverVersion() {
        return receiverVersion;
    }

    public boolean isInSameNetwork() {
        return isInSameNetwork;
    }

    public void setControlMode(int controlMode) {
        this.controlMode = controlMode;
    }

    public void setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }

    public void setFlavor(String flavor) {
        this.flavor = flavor;
    }

    public void setFunctions(int[] functions) {
        this.functions = functions;
    }

    public void setInSameNetwork(boolean inSameNetwork) {
        isInSameNetwork = inSameNetwork;
    }

    public void setMaxWindowCount(int maxWindowCount) {
        this.maxWindowCount = maxWindowCount;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public void setReceiverType(int receiverType) {
        this.receiverType = receiverType;
    }

    public void setReceiverVersion(String receiverVersion) {
        this.receiverVersion = receiverVersion;
    }
}
