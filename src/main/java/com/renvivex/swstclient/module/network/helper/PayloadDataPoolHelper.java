/*
 * Routes IPayloadDataPool, registered with ARouter, to the static PayloadDataPool, so every caller
 * shares one pool of reusable FrameData buffers.
 */
package com.renvivex.swstclient.module.network.helper;

import android.content.Context;

import transport.FrameData;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.renvivex.swstclient.module.base.api.network.IPayloadDataPool;
import com.renvivex.swstclient.module.network.model.PayloadDataPool;

@Route(path = "/network/payloadDataPoolHelper")
public class PayloadDataPoolHelper implements IPayloadDataPool {

    @Override
    public void init(Context context) {

    }


    @Override
    public void addPayload(FrameData frameData) {
        // Returns the frame to the pool; androidx's pool throws IllegalStateException if this
        // instance is already pooled, and drops it when ten are already held.
        PayloadDataPool.release(frameData);
    }


    @Override
    public void clear() {
        PayloadDataPool.clear();
    }

    @Override
    public FrameData obtainPayload() {
        return PayloadDataPool.acquire();

    }
}
