package com.telsarel.gallery3d.util;

import android.content.Context;

import com.android.gallery3d.common.BlobCache;
import com.telsarel.gallery3d.app.TLog;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * Hands out one BlobCache per name, kept under the app's cache folder at cache/&lt;name&gt; (the
 * BlobCache adds its own file suffix). The first call for a name opens it with the given limits;
 * later calls return the same cache.
 */
public class CacheManager {
    private static final String TAG = "CacheManager";
    private static final HashMap caches = new HashMap();

    private CacheManager() {
    }

    /**
     * Returns null when the cache files cannot be opened.
     */
    public static BlobCache getCache(Context context, String name, int maxEntries, int maxBytes,
            int version) {
        // Locked, so two threads asking for the same name do not open the same cache files twice.
        synchronized (caches) {
            BlobCache cache = (BlobCache) caches.get(name);
            if (cache == null) {
                File dir = context.getCacheDir();
                String path = new File(dir, name).getAbsolutePath();
                try {
                    // Later calls for this name get this cache whatever limits and version they
                    // pass.
                    cache = new BlobCache(path, maxEntries, maxBytes, false, version);
                    // Stored only when it opened, so a failed open is tried again on the next
                    // call.
                    caches.put(name, cache);
                } catch (IOException e) {
                    TLog.w(TAG, "cannot open cache " + path, e);
                }
            }
            return cache;
        }
    }
}
