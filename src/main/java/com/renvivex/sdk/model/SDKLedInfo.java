/*
 * Pairs an SDKLedStatus with an int period. An instance is built empty or through constructors in
 * which an omitted period defaults to 0.
 */
package com.renvivex.sdk.model;

import com.renvivex.sdk.internal.model.SDKParsable;

/**
 * LED信息
 */
public class SDKLedInfo implements SDKParsable {
    private SDKLedStatus ledStatus;
    /**
     * Any int is accepted, negative included; the public no-argument constructor leaves it 0 and
     * ledStatus null.
     */
    private int period;

    public SDKLedInfo() {
    }

    public SDKLedStatus getLedStatus() {
        return ledStatus;
    }

    public int getPeriod() {
        return period;
    }

    public void setLedStatus(SDKLedStatus ledStatus) {
        this.ledStatus = ledStatus;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    /**
     * Delegates with period 0, so new SDKLedInfo(status) ends up with the same field values as new
     * SDKLedInfo(status, 0).
     */
    public SDKLedInfo(SDKLedStatus sdkLedStatus) {
        this(sdkLedStatus, 0);
    }

    public SDKLedInfo(SDKLedStatus ledStatus, int period) {
        this.ledStatus = ledStatus;
        this.period = period;
    }
}
