package com.lanvedex.mapviewer.handler;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

// LRUCache Handler for Bitmap Objects.
public class LRUCacheHandler {

    private static LRUCacheHandler mInstance = null;
    private LruCache<String, Bitmap> memoryCache;

    public static LRUCacheHandler getInstance() {
        if (mInstance == null) {
            mInstance = new LRUCacheHandler();
        }
        return mInstance;
    }

    private LRUCacheHandler() {
        if (memoryCache == null)
            initMemoryCache();
    }

    public void initMemoryCache() {
        // Get max available VM memory, exceeding this amount will throw an
        // OutOfMemory exception. Stored in kilobytes as LruCache takes an
        // int in its constructor.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

        // Use 1/8th of the available memory for this memory cache.
        final int cacheSize = maxMemory / 8;

        memoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // The cache size will be measured in kilobytes rather than
                // number of items.
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        if (getBitmapFromMemCache(key) == null) {
            memoryCache.put(key, bitmap);
        }
    }

    public Bitmap getBitmapFromMemCache(String key) {
        return memoryCache.get(key);
    }

    public void clearCache() {
        memoryCache.evictAll();
    }

}
