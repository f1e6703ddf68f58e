/*
 * Feeds a slideshow from a media set in shuffled order. getVersion reshuffles when the set's
 * version changes and its total item count differs from the order's length. getItem maps a
 * slideshow index through that order and, when no item is found, retries up to five random
 * positions.
 */
package com.telsarel.gallery3d.app;

import com.android.gallery3d.common.Utils;
import com.telsarel.gallery3d.data.ContentListener;
import com.telsarel.gallery3d.data.MediaItem;
import com.telsarel.gallery3d.data.MediaSet;

import java.util.Random;

class RandomSlideshowSource implements SlideshowDataAdapter.SlideshowSource {
	private final Random random = new Random();

	private final MediaSet mediaSet;
	private int[] order = new int[0];
	private long lastVersion = -1;
	private boolean loop;
	private int currentIndex = -1;

	public RandomSlideshowSource(MediaSet set, boolean loop) {
		mediaSet = Utils.checkNotNull(set);
		this.loop = loop;
	}

	private void shuffleOrder(int count) {
		// The identity array is rebuilt only when the count changes; otherwise the previous order
		// is reshuffled in place.
		if (order.length != count) {
			order = new int[count];
			for (int i = 0; i < count; ++i) {
				order[i] = i;
			}
		}
		// Fisher–Yates shuffle: each position i, from the end down, swaps with a random position
		// in 0..i.
		for (int i = count - 1; i > 0; --i) {
			Utils.swap(order, i, random.nextInt(i + 1));
		}
		// Keeps the item shown last from coming first again. With count 5, position 0 is swapped
		// with one of positions 1 to 4.
		if (order[0] == currentIndex && count > 1) {
			Utils.swap(order, 0, random.nextInt(count - 1) + 1);
		}
	}

	@Override
	public long getVersion() {
		long version = mediaSet.getDataVersion();
		if (version != lastVersion) {
			lastVersion = version;
			int count = mediaSet.getTotalMediaItemCount();
			if (count != order.length) shuffleOrder(count);
		}
		return version;
	}

	@Override
	public MediaItem getItem(int index) {
		// Without loop, indices past the order's end give null. The empty check also keeps the
		// modulo below from dividing by zero.
		if (!loop && index >= order.length)  return null;
		if (order.length == 0) return null;

		currentIndex = order[index % order.length];
		MediaItem item = SlideshowPage.findMediaItem(mediaSet, currentIndex);
		for (int i = 0; i < 5; i++) {
			if (item != null) break;
			TLog.w("SlideshowPage",
					"fail to find image: " + currentIndex);
			// Retries draw positions uniformly from 0 to length-1 directly, not through the
			// shuffled order.
			currentIndex = random.nextInt(order.length);
			item = SlideshowPage.findMediaItem(mediaSet, currentIndex);
		}
		return item;
	}

	@Override
	public void addContentListener(ContentListener listener) {
		mediaSet.addContentListener(listener);
	}

	@Override
	public void removeContentListener(ContentListener listener) {
		mediaSet.removeContentListener(listener);
	}

}
