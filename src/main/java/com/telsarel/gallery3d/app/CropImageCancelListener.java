/*
 * Cancel hook for a crop save job. Cancelling interrupts the output stream being written, so a
 * blocked write ends instead of running on.
 */
package com.telsarel.gallery3d.app;

import com.telsarel.gallery3d.util.InterruptableOutputStream;
import com.telsarel.gallery3d.util.ThreadPool$CancelListener;

/**
 * cropImage保存取消时中断输出流
 */
class CropImageCancelListener implements ThreadPool$CancelListener {
	final CropImage cropImage;
    final InterruptableOutputStream stream;

	CropImageCancelListener(CropImage cropImage, InterruptableOutputStream stream) {
		this.cropImage = cropImage;
        this.stream = stream;
	}

	@Override
	public void onCancel() {
        stream.interrupt();
	}
}
