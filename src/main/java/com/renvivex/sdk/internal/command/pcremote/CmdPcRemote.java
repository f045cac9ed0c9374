/*
 * Pooled command that tags a CmdBase with a PC remote type. Callers get instances through obtain,
 * which reuses a pooled object or creates one, and hand them back with recycle.
 */
package com.renvivex.sdk.internal.command.pcremote;

import com.renvivex.sdk.internal.command.CmdBase;
import com.renvivex.sdk.util.pool.ObjectPool;
import com.renvivex.sdk.util.pool.ObjectPools;
import com.renvivex.sdk.util.pool.Poolable;

public class CmdPcRemote extends CmdBase implements Poolable {

    /**
     * Static, so one pool is shared by all CmdPcRemote instances and every obtain call.
     */
    private static ObjectPool<CmdPcRemote> pool = ObjectPools.create();

    /**
     * pc遥控器类型
     */
    private SDKPcRemoteType type;

    private CmdPcRemote() {
        super(null);
    }

    /**
     * 获取 {@link CmdPcRemote} 对象
     */
    public static CmdPcRemote obtain(SDKPcRemoteType type) {
        CmdPcRemote cmdPcRemote = pool.acquire();
        // When acquire returns null a new instance is built, so obtain never returns null.
        if (null == cmdPcRemote) {
            cmdPcRemote = new CmdPcRemote();
        }
        cmdPcRemote.setType(type);

        return cmdPcRemote;
    }

    @Override
    public void clear() {
        // Resets the base state first, then drops the type so a reused instance carries no old
        // type.
        super.clear();
        this.type = null;
    }

    public SDKPcRemoteType getType() {
        return type;
    }

    @Override
    public void recycle() {
        pool.recycle(this);
    }

    public void setType(SDKPcRemoteType type) {
        this.type = type;
    }

    public static CmdPcRemote obtain(SDKPcRemoteType type, Object obj) {
        // Same as obtain(type), then attaches obj through the base class setData.
        CmdPcRemote cmdPcRemote = obtain(type);
        cmdPcRemote.setData(obj);
        return cmdPcRemote;
    }
}
