/*
 * Pooled module command: obtain pulls an instance from a class-wide static pool, or makes a new
 * one if the pool returns null, and sets its SDKModuleType plus an optional payload; recycle puts
 * it back in that pool.
 */
package com.renvivex.sdk.internal.command.module;

import com.renvivex.sdk.internal.command.CmdBase;
import com.renvivex.sdk.util.pool.ObjectPool;
import com.renvivex.sdk.util.pool.ObjectPools;
import com.renvivex.sdk.util.pool.Poolable;

public class CmdModule extends CmdBase implements Poolable {
    private static ObjectPool<CmdModule> pool = ObjectPools.create();
    private SDKModuleType type;

    private CmdModule() {
        super(null);
    }

    public static CmdModule obtain(SDKModuleType type) {
        CmdModule ret = pool.acquire();
        if (ret == null) {
            ret = new CmdModule();
        }
        ret.type = type;
        return ret;
    }

    /**
     * Calls the one-argument obtain first, so type is always set before the payload.
     */
    public static CmdModule obtain(SDKModuleType type, Object data) {
        CmdModule ret = obtain(type);
        ret.setData(data);
        return ret;
    }

    /**
     * Nulls both the inherited payload and the type, leaving a reused instance with no data from
     * its last use.
     */
    @Override
    public void clear() {
        super.clear();
        this.type = null;
    }

    public SDKModuleType getType() {
        return type;
    }

    @Override
    public void recycle() {
        pool.recycle(this);
    }

    public void setType(SDKModuleType type) {
        this.type = type;
    }
}
