/*
 * Completion callback for the crop screen's bitmap load. It clears the pending task field and
 * posts the bitmap to the crop handler as message 2.
 */
package com.telsarel.gallery3d.app;

import android.graphics.Bitmap;

import com.telsarel.gallery3d.util.Future;
import com.telsarel.gallery3d.util.FutureListener;

/**
 * cropImage图片加载回调
 */
class CropImageBitmapListener implements FutureListener {
	final CropImage cropImage;

	CropImageBitmapListener(CropImage cropImage) {
		this.cropImage = cropImage;
	}

	@Override
	public void onFutureDone(Future future) {
		cropImage.loadBitmapTask = null;
		Bitmap bitmap = (Bitmap) future.get();
		// The bitmap of a cancelled load is recycled instead of posted, so nothing draws it
		// afterwards.
		if (future.isCancelled()) {
			if (bitmap != null) {
				bitmap.recycle();
			}
			return;
		}
		cropImage.handler.sendMessage(cropImage.handler.obtainMessage(2, bitmap));
	} 
}
