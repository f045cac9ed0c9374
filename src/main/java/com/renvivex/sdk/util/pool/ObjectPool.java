package com.renvivex.sdk.util.pool;

/**
 * 对象池
 */
public interface ObjectPool<T> {
    /**
     * 获取对象
     *
     * @return 对象
     */
    T acquire();

    /**
     * 回收对象
     *
     * @param t 回收的对象
     */
    void recycle(T t);
}
