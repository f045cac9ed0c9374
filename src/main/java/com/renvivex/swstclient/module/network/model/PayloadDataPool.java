/*
 * Keeps up to ten reusable FrameData buffers in a synchronized androidx pool shared by all
 * callers.
 */
package com.renvivex.swstclient.module.network.model;

import androidx.core.util.Pools;

import transport.FrameData;

public class PayloadDataPool {
	private static final int POOL_SIZE = 10;
	private static Pools.SynchronizedPool<FrameData> pool = new Pools.SynchronizedPool<>(POOL_SIZE);

	private PayloadDataPool() {
	}

	public static void clear() {
		while (pool.acquire() != null) {}
	}

	public synchronized static FrameData acquire() {
		FrameData data = pool.acquire();
		// acquire never returns null. When the pool is empty, a new DataBufferImpl is put in and
		// taken back out, and the thread then sleeps 20 ms.
		while (data == null) {
			pool.release(new DataBufferImpl());
			data = pool.acquire();
			try {
				Thread.sleep(20);
			} catch (InterruptedException ignored) {
				ignored.printStackTrace();
			}
		}

		return data;
	}

	public synchronized static void release(FrameData data) {
		pool.release(data);
	}

}
