/*
 * Pooled configure command: obtain takes an instance from one static pool shared by all
 * CmdConfigure objects, or builds one, then sets its SDKConfigureType and optional payload;
 * recycle hands it back to that pool.
 */
package com.renvivex.sdk.internal.command.configure;

import com.renvivex.sdk.internal.command.CmdBase;
import com.renvivex.sdk.util.pool.ObjectPool;
import com.renvivex.sdk.util.pool.ObjectPools;
import com.renvivex.sdk.util.pool.Poolable;

public class CmdConfigure extends CmdBase implements Poolable {
    private static ObjectPool<CmdConfigure> pool = ObjectPools.create();
    private SDKConfigureType type;

    private CmdConfigure() {
        super(null);
    }

    public static CmdConfigure obtain(SDKConfigureType type) {
        CmdConfigure ret = pool.acquire();
        // A null from acquire means the pool had nothing to give, so a fresh instance is built.
        if (ret == null) {
            ret = new CmdConfigure();
        }

        ret.type = type;
        return ret;
    }

    public static CmdConfigure obtain(SDKConfigureType type, Object data) {
        CmdConfigure ret = obtain(type);
        ret.setData(data);
        return ret;
    }

    /**
     * Resets both the CmdBase payload and the type, so a reused instance carries no stale values.
     */
    @Override
    public void clear() {
        super.clear();
        this.type = null;
    }

    public SDKConfigureType getType() {
        return type;
    }

    @Override
    public void recycle() {
        pool.recycle(this);
    }

    public void setType(SDKConfigureType type) {
        this.type = type;
    }

}
