/*
 * A touch command that carries a touch type and optional data, reused through one shared object
 * pool: obtain takes a pooled instance or builds one, then sets the type and, in the two-argument
 * form, the data, and recycle hands the instance back to the pool.
 */
package com.renvivex.sdk.internal.command.touch;

import com.renvivex.sdk.internal.command.CmdBase;
import com.renvivex.sdk.util.pool.ObjectPool;
import com.renvivex.sdk.util.pool.ObjectPools;
import com.renvivex.sdk.util.pool.Poolable;

public class CmdTouch extends CmdBase implements Poolable {

    private static ObjectPool<CmdTouch> pool = ObjectPools.create();

    /**
     * 触摸命令类型
     */
    private SDKTouchType type;

    private CmdTouch() {
        super(null);
    }

    /**
     * 获取 {@link CmdTouch} 实例
     */
    public static CmdTouch obtain(SDKTouchType type) {
        // When the pool has nothing to give, acquire returns null and a fresh instance is built
        // instead.
        CmdTouch cmdTouch = pool.acquire();
        if (null == cmdTouch) {
            cmdTouch = new CmdTouch();
        }
        cmdTouch.setType(type);

        return cmdTouch;
    }

    @Override
    public void clear() {
        super.clear();
        // The base fields are cleared first, then the type, so the instance holds nothing from its
        // last use.
        this.type = null;
    }

    public SDKTouchType getType() {
        return type;
    }

    @Override
    public void recycle() {
        pool.recycle(this);
    }

    public void setType(SDKTouchType type) {
        this.type = type;
    }

    public static CmdTouch obtain(SDKTouchType type, Object obj) {
        CmdTouch cmdTouch = obtain(type);
        cmdTouch.setData(obj);
        return cmdTouch;
    }
}
