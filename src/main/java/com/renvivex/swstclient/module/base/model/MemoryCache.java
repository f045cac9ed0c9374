/*
 * Holds one process-wide pair of string-keyed maps. putStrong and getStrong keep objects directly,
 * while putWeak and getWeak keep them through weak references. A weak entry can therefore read
 * back as null once its object is collected, even though its key stays until removeWeak. The two
 * maps are separate, so the same key may map to different objects in each.
 */
package com.renvivex.swstclient.module.base.model;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class MemoryCache {

    public static MemoryCache getInstance() {
        return InstanceHolder.instance;
    }


    private Map<String,WeakReference<Object>> weakCache;
    private Map<String,Object> strongCache;

    public void removeWeak(String key) {
        if (this.weakCache.containsKey(key)) {
            this.weakCache.remove(key);
        }
    }

    public void removeStrong(String key) {
        if (this.strongCache.containsKey(key)) {
            this.strongCache.remove(key);
        }
    }

    public Object getWeak(String key) {
        WeakReference<Object> ref = this.weakCache.get(key);
        return ref == null ? null : ref.get();
    }
    public Object getStrong(String key) {
        return this.strongCache.get(key);
    }
    public void putWeak(String key, Object ref) {
        this.weakCache.put(key,new WeakReference<Object>(ref));
    }
    
    public void putStrong(String key, Object ref) {
        this.strongCache.put(key,ref);
    }

    private MemoryCache() {
        this.weakCache = new HashMap<String, WeakReference<Object>>();
        this.strongCache = new HashMap<String, Object>();
    }

    private static class InstanceHolder {
        /**
         * Built when InstanceHolder is first loaded, which happens on the first getInstance call.
         */
        private static MemoryCache instance = new MemoryCache();
    }
}
