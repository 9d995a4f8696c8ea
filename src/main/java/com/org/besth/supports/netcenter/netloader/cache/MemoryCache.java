/*
 * In-memory LRU cache of loaded data, held in one static LruCache so every MemoryCache instance
 * shares the same entries.
 */
package com.org.besth.supports.netcenter.netloader.cache;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * 基于LruCache的内存缓存
 */
public class MemoryCache {

    protected static LruCache<Object, Object> cache;

    static {
        // Capacity is one eighth of max heap in bytes; bitmaps (also inside a BitmapDrawable) are
        // sized by their byte count, any other entry counts as 1.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 8);
        // With a 256 MB heap limit this gives 33554432 bytes.
        cache = createCache(maxMemory);
    }

    private static LruCache<Object, Object> createCache(int maxSize) {
        return new LruCache<Object, Object>(maxSize) {
            @Override
            protected int sizeOf(Object key, Object value) {
                if (value instanceof BitmapDrawable) {
                    value = ((BitmapDrawable) value).getBitmap();
                }
                if (value instanceof Bitmap) {
                    return ((Bitmap) value).getByteCount();
                }
                return 1;
            }
        };
    }

    protected MemoryCache() {

    }

    /**
     * A hit is any non-null value; LruCache.get also marks the entry as most recently used.
     */
    public boolean isCacheHit(Object key) {
        return cache.get(key) != null;
    }

    /**
     * Unchecked cast: the caller's type must match what was stored under the key.
     */
    public <T> T  readCache(Object key) {
        return (T) cache.get(key);
    }

    public void cacheData(Object key, Object data) {
        cache.put(key, data);
    }

    public void clearCacheByTag(Object key) {
        cache.remove(key);
    }

    /**
     * 直接抛弃当前所有的缓存，以避免循环的消耗
     */
    public void clearCache() {
        // Replaces the shared cache with an empty one of the same size, so all instances see it
        // cleared at once.
        cache = null;
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 8);
        cache = createCache(maxMemory);
    }
}
