/*
 * Bounded pool of Poolable objects held in a lock-free concurrent queue; acquire takes the head
 * and returns null when the pool is empty, and recycle clears an object before queuing it.
 */
package com.renvivex.sdk.util.pool;

import java.util.concurrent.ConcurrentLinkedQueue;

public class ConcurrentObjectPool<T extends Poolable> implements ObjectPool<T> {
    private static final int DEFAULT_CAPACITY = 64;
    private final int capacity;
    private ConcurrentLinkedQueue<T> queue;

    ConcurrentObjectPool() {
        this(DEFAULT_CAPACITY);
    }

    @Override
    public T acquire() {
        return queue.poll();
    }

    @Override
    public void recycle(final T obj) {
        // Null objects, a full pool and an object already queued are all dropped without being
        // cleared.
        if (obj == null || queue.size() >= capacity || queue.contains(obj)) {
            return;
        }
        obj.clear();
        queue.add(obj);
    }

    ConcurrentObjectPool(int capacity) {
        this.capacity = capacity;
        this.queue = new ConcurrentLinkedQueue<>();
    }

}
