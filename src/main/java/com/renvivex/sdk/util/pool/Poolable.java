/*
 * Contract for pooled objects: recycle gives one back, clear empties it.
 */
package com.renvivex.sdk.util.pool;

public interface Poolable {
    void recycle();

    void clear();
}
