/*
 * Completion callback for the crop save job. It clears saveTask and reports the outcome to the
 * crop handler.
 */
package com.telsarel.gallery3d.app;

import android.content.Intent;

import com.telsarel.gallery3d.util.Future;
import com.telsarel.gallery3d.util.FutureListener;

/**
 * cropImage保存结果回调
 */
class CropImageIntentListener implements FutureListener {
	final CropImage cropImage;

	CropImageIntentListener(CropImage cropImage) {
		this.cropImage = cropImage;
	}

	@Override
	public void onFutureDone(Future future) {
		cropImage.saveTask = null;
		if (future.isCancelled()) {
			return;
		}
		Intent intent = (Intent) future.get();
		// A result intent is sent as message 3 carrying the intent, and a null result sends
		// message 4. A cancelled save sends nothing.
		if (intent != null) {
			cropImage.handler.sendMessage(cropImage.handler.obtainMessage(3, intent));
		} else {
			cropImage.handler.sendEmptyMessage(4);
		}
	}
}
