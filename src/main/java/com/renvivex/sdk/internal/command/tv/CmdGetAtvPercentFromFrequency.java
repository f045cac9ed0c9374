package com.renvivex.sdk.internal.command.tv;

import com.renvivex.sdk.internal.model.SDKParsable;

/**
 * TV query carrying one int frequency value, supplied through its only public constructor.
 */
public class CmdGetAtvPercentFromFrequency implements SDKParsable {
    public int frequency;

    private CmdGetAtvPercentFromFrequency() {
    }

    public CmdGetAtvPercentFromFrequency(int frequency) {
        this();
        this.frequency = frequency;
    }
}
