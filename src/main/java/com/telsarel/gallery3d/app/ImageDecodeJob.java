/*
 * Thread-pool job that runs the item's requestImage(1) job inside the same job context and returns
 * its bitmap. A null item yields null without decoding anything.
 */
package com.telsarel.gallery3d.app;

import android.graphics.Bitmap;

import com.telsarel.gallery3d.data.MediaItem;
import com.telsarel.gallery3d.util.ThreadPool$Job;
import com.telsarel.gallery3d.util.ThreadPool$JobContext;

class ImageDecodeJob implements ThreadPool$Job {
	final CropImage image;
	MediaItem item;

	public ImageDecodeJob(CropImage owner, MediaItem item) {
		this.image = owner;
		this.item = item;
	}

	@Override
	public Bitmap run(ThreadPool$JobContext jc) {
		if (this.item == null) {
			return null;
		}
		return (Bitmap) this.item.requestImage(1).run(jc);
	}
}
