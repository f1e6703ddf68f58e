/*
 * Stores and fetches image bytes in a BlobCache opened through CacheManager under the name
 * "imgcache". Each record is the key bytes followed by the value, filed under the long that
 * Utils.a gives for the key. A read accepts a record only if it starts with the same key, and
 * returns it with the key length as header. Cache access is serialized on the cache object, and IO
 * errors are dropped, giving null or no write.
 */
package com.telsarel.gallery3d.data;

import android.content.Context;

import com.android.gallery3d.common.BlobCache;
import com.android.gallery3d.common.Utils;
import com.telsarel.gallery3d.util.CacheManager;
import com.telsarel.gallery3d.util.GalleryUtils;

import java.io.IOException;
import java.nio.ByteBuffer;

public class ImageCacheService {

    private BlobCache cache;

    public ImageCacheService(Context context) {
        cache = CacheManager.getCache(context, "imgcache",
                5000,
                209715200, 3);
    }

    /**
     * Checks only that buffer starts with key; a buffer shorter than the key never matches.
     */
    private static boolean keyMatches(byte[] key, byte[] buffer) {
        int n = key.length;
        if (buffer.length < n) {
            return false;
        }
        for (int i = 0; i < n; ++i) {
            if (key[i] != buffer[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * The key text is the path, a '+', then the type, so path "/local/image/item/7" with type 1
     * gives "/local/image/item/7+1".
     */
    private static byte[] makeKey(Path path, int type) {
        return GalleryUtils.getBytes(path.toString() + "+" + type);
    }

    public ImageCacheService$ImageData getImageData(Path path, int type) {
        byte[] key = makeKey(path, type);
        long keyHash = Utils.a(key);
        try {
            byte[] buffer;
            synchronized (cache) {
                buffer = cache.a(keyHash);
            }
            if (buffer == null) {
                return null;
            }
            // This rejects a record stored under the same long by a different key, returning null
            // as for a miss.
            if (keyMatches(key, buffer)) {
                int headerSize = key.length;
                return new ImageCacheService$ImageData(buffer, headerSize);
            }
        } catch (IOException e) {
        }
        return null;
    }
    
    /**
     * Variant keyed by the path string alone, with no type suffix; it pairs with putImage(String,
     * byte[]).
     */
    public ImageCacheService$ImageData getImageData(String path) {
        byte[] key = GalleryUtils.getBytes(path);
        long keyHash = Utils.a(key);
        try {
            byte[] buffer;
            synchronized (cache) {
                buffer = cache.a(keyHash);
            }
            if (buffer == null) {
                return null;
            }
            if (keyMatches(key, buffer)) {
                int headerSize = key.length;
                return new ImageCacheService$ImageData(buffer, headerSize);
            }
        } catch (IOException e) {
        }
        return null;
    }

    public void putImage(Path path, int type, byte[] value) {
        byte[] key = makeKey(path, type);
        long keyHash = Utils.a(key);
        // This is the record layout that getImageData reads back: key bytes first, then the value.
        ByteBuffer buffer = ByteBuffer.allocate(key.length + value.length);
        buffer.put(key);
        buffer.put(value);
        synchronized (cache) {
            try {
                cache.a(keyHash, buffer.array());
            } catch (IOException e) {
            }
        }
    }

    public void putImage(String path, byte[] value) {
        byte[] key = GalleryUtils.getBytes(path);
        long keyHash = Utils.a(key);
        ByteBuffer buffer = ByteBuffer.allocate(key.length + value.length);
        buffer.put(key);
        buffer.put(value);
        synchronized (cache) {
            try {
                cache.a(keyHash, buffer.array());
            } catch (IOException e) {
            }
        }
    }
}
