/*
 * Handler on the GL root for a single photo adapter. Message 2 runs the Runnable in obj, and
 * message 1 goes to either the large-image decode or the thumbnail decode.
 */
package com.telsarel.gallery3d.app;

import android.os.Message;

import com.android.gallery3d.common.Utils;
import com.telsarel.gallery3d.ui.GLRoot;
import com.telsarel.gallery3d.ui.SynchronizedHandler;
import com.telsarel.gallery3d.util.Future;

class SinglePhotoHandler extends SynchronizedHandler {
	final SinglePhotoDataAdapter adapter;

	SinglePhotoHandler(SinglePhotoDataAdapter singlePhotoDataAdapter,
			GLRoot root) {
		super(root);
		this.adapter = singlePhotoDataAdapter;
	}

	@Override
	public void handleMessage(Message message) {
		// The code is passed to Utils.a before either branch runs.
		Utils.a(message.what == 1 || message.what == 2);
		if (message.what == 2) {
			((Runnable) message.obj).run();
		} else if (message.what == 1) {
			// The type of obj depends on this flag: a RegionDecodeResult when it is set, a Future
			// otherwise, so the flag must match what the sender posted.
			if (this.adapter.isLargeImage) {
				this.adapter.onDecodeLargeImage(
						(RegionDecodeResult) message.obj);
			} else {
				this.adapter.onDecodeThumb(
						(Future) message.obj);
			}
		}
	}
}
