/*
 * A small working replacement for the gallery's LruCache: a map that keeps at most capacity
 * entries, dropping the least recently used one when a put goes past it.
 */
package com.android.gallery3d.common;

import java.util.LinkedHashMap;
import java.util.Map;

public class LruCache<K, V> extends LinkedHashMap<K, V> {
    private final int capacity;

    public LruCache(int capacity) {
        super(16, 0.75f, true);
        this.capacity = capacity;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        return size() > capacity;
    }
}
