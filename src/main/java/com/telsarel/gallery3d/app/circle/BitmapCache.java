/*
 * Lazily created singleton that caches bitmaps decoded from app assets, keyed by asset name. Each
 * entry is a CachedBitmapRef registered on referenceQueue; once the collector clears one,
 * removeCollected, run before every insert, drops its map entry. loadBitmap returns the live
 * cached bitmap when there is one and otherwise decodes the asset again and caches the result.
 */
package com.telsarel.gallery3d.app.circle;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.ReferenceQueue;
import java.util.Hashtable;

public class BitmapCache {
    private static BitmapCache instance;
    private Hashtable cache = new Hashtable();
    private ReferenceQueue referenceQueue = new ReferenceQueue();

    private BitmapCache() {
    }

    public static BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }

    private void cacheBitmap(Bitmap bitmap, String name) {
        removeCollected();
        CachedBitmapRef ref = new CachedBitmapRef(this, bitmap, referenceQueue, name);
        cache.put(name, ref);
    }

    // Drops entries whose bitmaps have been garbage collected
    private void removeCollected() {
        CachedBitmapRef ref;
        while ((ref = (CachedBitmapRef)referenceQueue.poll()) != null) {
            cache.remove(ref.url);
        }
    }

    public Bitmap loadBitmap(String name, AssetManager assets) {
        Bitmap bitmap = null;
        if (cache.containsKey(name)) {
            // get() returns null once the bitmap has been collected, which sends the lookup down
            // the decode path below.
            bitmap = (Bitmap)((CachedBitmapRef)cache.get(name)).get();
        }
        if (bitmap == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inTempStorage = new byte[1024*16];
            try {
                InputStream inputStream = new BufferedInputStream(assets.open(name));
                bitmap = BitmapFactory.decodeStream(inputStream);
                cacheBitmap(bitmap, name);
            } catch (IOException e) {
                // On a read failure nothing is cached and null is returned.
                e.printStackTrace();
            }
        }
        return bitmap;
    }
}
