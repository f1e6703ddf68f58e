package com.telsarel.gallery3d.ui;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Access-ordered LinkedHashMap capped at 16 entries. When an insert makes it 17, the least
 * recently used entry is dropped and its value kept for takeEvicted.
 */
class EvictingLruMap extends LinkedHashMap {
	private int maxSize;
	private Object evicted;

	public EvictingLruMap() {
		super(4, 0.75F, true);
		maxSize = 16;
	}

	/**
	 * Returns and clears the stored value; only the most recently evicted value is held.
	 */
	public Object takeEvicted() {
		Object obj = evicted;
		evicted = null;
		return obj;
	}

	protected boolean removeEldestEntry(Map.Entry entry) {
		boolean flag;
		if (size() > maxSize) {
			evicted = entry.getValue();
			flag = true;
		} else {
			flag = false;
		}
		return flag;
	}
}
