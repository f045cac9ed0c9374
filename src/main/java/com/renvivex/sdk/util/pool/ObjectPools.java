/*
 * Static factories that hide the concurrent pool's package-private constructors: create uses its
 * capacity of 64, and createWithCapacity passes the given bound through unchanged.
 */
package com.renvivex.sdk.util.pool;

public class ObjectPools {
    private ObjectPools() {
    }

    /**
     * 创建默认容量的对象池
     */
    public static <T extends Poolable> ObjectPool<T> create() {
        return new ConcurrentObjectPool<>();
    }

    /**
     * 创建对象池
     * @param capacity 容量
     * @param <T> 对象的类型
     */
    public static <T extends Poolable> ObjectPool<T> createWithCapacity(int capacity) {
        return new ConcurrentObjectPool<>(capacity);
    }
}
