/*
 * Declares a pool service for FrameData: obtainPayload gets one, addPayload hands one back, and
 * clear empties the pool.
 */
package com.renvivex.swstclient.module.base.api.network;

import transport.FrameData;

import com.renvivex.swstclient.module.base.serviceloader.IServiceInterface;

public interface IPayloadDataPool extends IServiceInterface {
    FrameData obtainPayload();
    void addPayload(FrameData payloadData);
    void clear();
}
