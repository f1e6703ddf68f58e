/*
 * What the sliding window reads from a clustered album: item count, items by index, the media set,
 * and the range it currently caches.
 */
package com.telsarel.gallery3d.ui;

import com.telsarel.gallery3d.data.MediaItem;
import com.telsarel.gallery3d.data.MediaSet;

public interface ClusterAlbumView$Model {
	void addListener(final ClusterAlbumView$ModelListener listener);

	int getCount();

	MediaItem getItem(final int index);

	MediaSet getMediaSet();

	void setVisibleRange(final int start, final int end);
}
