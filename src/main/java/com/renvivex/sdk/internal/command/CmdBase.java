/*
 * Base command that carries one untyped payload; clear nulls it so a pooled subclass can reuse the
 * instance without old data.
 */
package com.renvivex.sdk.internal.command;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.util.ResponseUtil;
import com.renvivex.sdk.util.pool.Poolable;

public class CmdBase implements SDKParsable, Poolable {
    private Object data;

    public CmdBase(Object data) {
        this.data = data;
    }

    /**
     * Does nothing here, so recycling a plain CmdBase returns it to no pool.
     */
    @Override
    public void recycle() {
        // Pooled subclasses override this.
    }

    @Override
    public void clear() {
        this.data = null;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return " [data] " + ResponseUtil.stringify(data);
    }
}
