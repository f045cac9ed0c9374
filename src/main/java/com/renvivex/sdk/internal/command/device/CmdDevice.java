/*
 * Pooled device command: obtain reuses an instance from a static pool shared by the class, or
 * creates one when the pool yields null, then sets its SDKDeviceType and, in the two-argument
 * form, its payload; recycle returns the instance to that pool.
 */
package com.renvivex.sdk.internal.command.device;

import com.renvivex.sdk.internal.command.CmdBase;
import com.renvivex.sdk.util.pool.ObjectPool;
import com.renvivex.sdk.util.pool.ObjectPools;
import com.renvivex.sdk.util.pool.Poolable;

public class CmdDevice extends CmdBase implements Poolable {
    private static ObjectPool<CmdDevice> pool = ObjectPools.create();
    private SDKDeviceType type;

    private CmdDevice() {
        super(null);
    }

    public static CmdDevice obtain(SDKDeviceType type) {
        CmdDevice ret = pool.acquire();
        if (ret == null) {
            ret = new CmdDevice();
        }
        ret.type = type;
        return ret;
    }

    /**
     * Builds on the one-argument obtain, so the type is set first and the payload replaces
     * whatever setData last stored.
     */
    public static CmdDevice obtain(SDKDeviceType type, Object data) {
        CmdDevice ret = obtain(type);
        ret.setData(data);
        return ret;
    }

    /**
     * Clears the inherited payload and the type together so neither survives into the next obtain.
     */
    @Override
    public void clear() {
        super.clear();
        this.type = null;
    }

    public SDKDeviceType getType() {
        return type;
    }

    @Override
    public void recycle() {
        pool.recycle(this);
    }

    public void setType(SDKDeviceType type) {
        this.type = type;
    }
}
