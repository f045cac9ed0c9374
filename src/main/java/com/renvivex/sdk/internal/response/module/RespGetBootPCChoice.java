/*
 * Holds one SDKPcBootStrategy behind a getter and a setter, and outside code can create it only
 * through the one-argument constructor, which chains to the private no-argument constructor before
 * it assigns the value.
 */
package com.renvivex.sdk.internal.response.module;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.SDKPcBootStrategy;

public class RespGetBootPCChoice implements SDKParsable {

    private SDKPcBootStrategy pcBootStrategy;

    private RespGetBootPCChoice() {}

    public SDKPcBootStrategy getPcBootStrategy() {
        return pcBootStrategy;
    }

    public void setPcBootStrategy(SDKPcBootStrategy pcBootStrategy) {
        this.pcBootStrategy = pcBootStrategy;
    }

    public RespGetBootPCChoice(SDKPcBootStrategy pcBootStrategy) {
        this();
        this.pcBootStrategy = pcBootStrategy;
    }
}
