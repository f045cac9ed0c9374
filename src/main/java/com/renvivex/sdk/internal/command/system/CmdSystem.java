/*
 * Pooled command that tags a CmdBase with a system type; obtain takes an instance from the shared
 * static pool or builds one, and recycle hands it back.
 */
package com.renvivex.sdk.internal.command.system;

import com.renvivex.sdk.internal.command.CmdBase;
import com.renvivex.sdk.util.pool.ObjectPool;
import com.renvivex.sdk.util.pool.ObjectPools;
import com.renvivex.sdk.util.pool.Poolable;

public class CmdSystem extends CmdBase implements Poolable {

    private static ObjectPool<CmdSystem> pool = ObjectPools.create();

    /**
     * 系统类型
     */
    private SDKSystemType type;

    private CmdSystem() {
        super(null);
    }

    /**
     * 获取 {@link CmdSystem} 对象
     */
    public static CmdSystem obtain(SDKSystemType type) {
        CmdSystem cmdSystem = pool.acquire();
        // If the pool yields null a new instance is built, so obtain never returns null.
        if (null == cmdSystem) {
            cmdSystem = new CmdSystem();
        }
        cmdSystem.setType(type);

        return cmdSystem;
    }

    @Override
    public void clear() {
        // Clears base state before dropping the type so a reused instance carries no stale type.
        super.clear();
        this.type = null;
    }

    public SDKSystemType getType() {
        return type;
    }

    @Override
    public void recycle() {
        pool.recycle(this);
    }

    public void setType(SDKSystemType type) {
        this.type = type;
    }

    public static CmdSystem obtain(SDKSystemType type, Object obj) {
        // Builds via obtain(type), then attaches obj through setData.
        CmdSystem cmdSystem = obtain(type);
        cmdSystem.setData(obj);
        return cmdSystem;
    }
}
