/*
 * Handles the result of opening a region decoder for a single photo. With a decoder, it decodes
 * the whole image at a reduced sample size and posts the decoder and bitmap to the adapter's
 * handler as message 1. With no decoder, or when the decoder class is missing at runtime, it
 * clears isLargeImage and submits a plain image request instead.
 */
package com.telsarel.gallery3d.app;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;

import com.android.gallery3d.common.BitmapUtils;
import com.telsarel.gallery3d.util.Future;
import com.telsarel.gallery3d.util.FutureListener;

class SinglePhotoDecodeListener implements FutureListener {
	final SinglePhotoDataAdapter adapter;

	SinglePhotoDecodeListener(SinglePhotoDataAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onFutureDone(Future future) {

		try {
			BitmapRegionDecoder decoder = (BitmapRegionDecoder) future.get();
			if (decoder == null) {
				// No region decoder available: fall back to a plain image request
				adapter.isLargeImage = false;
				adapter.imageTask = adapter.threadPool.submit(adapter.item.requestImage(1),
						adapter.imageListener);
			} else {

				int width = decoder.getWidth();
				int height = decoder.getHeight();
				BitmapFactory.Options options = new BitmapFactory.Options();
				// The ratio passed on is 1024 over the longer side, and its result becomes
				// inSampleSize. For example, a 4096 by 3072 image gives 0.25.
				options.inSampleSize = BitmapUtils.a(1024.0F
						/ Math.max(width, height));
				Bitmap localBitmap = decoder.decodeRegion(new Rect(0, 0, width,
						height), options);
				adapter.handler.sendMessage(adapter.handler.obtainMessage(1,
						new RegionDecodeResult(decoder, localBitmap)));

			}
		} catch (NoClassDefFoundError e) {
			adapter.isLargeImage = false;
			adapter.imageTask = adapter.threadPool.submit(adapter.item.requestImage(1),
					adapter.imageListener);
		}
	}
}
