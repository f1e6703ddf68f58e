/*
 * Inserts one cover item for a media set into an AlbumSetDataAdapter's coverItems list, then tells
 * the adapter's listener the new count, the new size and the inserted position. The cover is the
 * set's last item, or null for an empty set, and notifyListener decides whether onLoadFinished is
 * also sent.
 */
package com.telsarel.gallery3d.app;

import com.telsarel.gallery3d.data.MediaSet;

import java.util.ArrayList;
import java.util.concurrent.Callable;

class AlbumSetInsertTask implements Callable<Void> {
	final AlbumSetDataAdapter adapter;
	MediaSet mediaSet;
	int index;
	boolean notifyListener;

	public AlbumSetInsertTask(AlbumSetDataAdapter adapter, int index,
			MediaSet content, boolean load) {
		this.adapter = adapter;
		this.index = index;
		this.mediaSet = content;
		this.notifyListener = load;
	}

	public Void call() {
		int i = this.mediaSet.getMediaItemCount();
		// Insert the set's last item, or null when the set is empty
		if (i == 0)
			if (this.index > this.adapter.coverItems.size())
				this.adapter.coverItems.add(null);
			else
				this.adapter.coverItems.add(this.index, null);
		else {
			ArrayList mediaitems = this.mediaSet.getMediaItems(i - 1, 1);
			// A position past the end appends instead, as List.add(index, e) only accepts 0
			// through size; with 3 covers, index 5 lands at 3.
			if (this.index > this.adapter.coverItems.size())
				this.adapter.coverItems.add(mediaitems.get(0));
			else
				this.adapter.coverItems.add(this.index, mediaitems.get(0));
		}
		if (this.adapter.dataListener != null)
			this.adapter.dataListener.onCountChanged(this.adapter.source.getSubMediaSetCount(false));
		// size is read back from the list after the insert, so both onSizeChanged arguments carry
		// the new count.
		this.adapter.size = this.adapter.coverItems.size();
		this.adapter.dataListener.onSizeChanged(this.adapter.size, this.adapter.size, false);
		this.adapter.dataListener.notifyInserted(this.adapter.size, this.index);
		if ((this.adapter.dataListener != null) && (this.notifyListener))
			this.adapter.dataListener.onLoadFinished();
		return null;
	}
}
