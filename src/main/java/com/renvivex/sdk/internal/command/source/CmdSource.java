/*
 * Pooled command that tags a CmdBase with a source type; obtain reuses a pooled instance or builds
 * one, and recycle returns it to the shared static pool.
 */
package com.renvivex.sdk.internal.command.source;

import com.renvivex.sdk.internal.command.CmdBase;
import com.renvivex.sdk.util.pool.ObjectPool;
import com.renvivex.sdk.util.pool.ObjectPools;
import com.renvivex.sdk.util.pool.Poolable;

public class CmdSource extends CmdBase implements Poolable {

    private static ObjectPool<CmdSource> pool = ObjectPools.create();

    /**
     * 信号源类型
     */
    private SDKSourceType type;

    private CmdSource() {
        super(null);
    }

    /**
     * 获取 {@link CmdSource} 实例
     */
    public static CmdSource obtain(SDKSourceType type) {
        CmdSource cmdSource = pool.acquire();
        // A null from acquire leads to a new instance, so obtain never returns null.
        if (null == cmdSource) {
            cmdSource = new CmdSource();
        }
        cmdSource.setType(type);

        return cmdSource;
    }

    @Override
    public void clear() {
        // Clears base state first, then nulls the type so a pooled instance keeps no stale type.
        super.clear();
        this.type = null;
    }

    public SDKSourceType getType() {
        return type;
    }

    @Override
    public void recycle() {
        pool.recycle(this);
    }

    public void setType(SDKSourceType type) {
        this.type = type;
    }

    public static CmdSource obtain(SDKSourceType type, Object obj) {
        // Builds via obtain(type), then attaches obj through setData.
        CmdSource cmdSource = obtain(type);
        cmdSource.setData(obj);
        return cmdSource;
    }
}
