/*
 * Carries one SDKPcBootStrategy as a parsable command payload; the public constructor chains to
 * the private no-arg one and stores the value, and setPcBootStrategy can replace it later.
 */
package com.renvivex.sdk.internal.command.module;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.SDKPcBootStrategy;

public class CmdSetPcBootStrategy implements SDKParsable {
    private SDKPcBootStrategy pcBootStrategy;

    private CmdSetPcBootStrategy() {
    }

    public SDKPcBootStrategy getPcBootStrategy() {
        return pcBootStrategy;
    }

    public void setPcBootStrategy(SDKPcBootStrategy pcBootStrategy) {
        this.pcBootStrategy = pcBootStrategy;
    }

    public CmdSetPcBootStrategy(SDKPcBootStrategy pcBootStrategy) {
        this();
        this.pcBootStrategy = pcBootStrategy;
    }



}
