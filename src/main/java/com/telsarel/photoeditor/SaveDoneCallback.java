/*
 * Ends the saver: writes pendingOutput through access$2100 only when a save was requested and an
 * output exists, then always hides progress and exits; the bitmap is ignored.
 */
package com.telsarel.photoeditor;

import android.graphics.Bitmap;

/**
 * 保存完成回调
 */
class SaveDoneCallback implements OnDoneBitmapCallback {
    final SaveWaitTask parent;

    SaveDoneCallback(SaveWaitTask parent) {
        this.parent = parent;
    }

    @Override
    public void onDone(Bitmap bitmap) {
        if (parent.saver.saveRequested && parent.saver.pendingOutput != null) {
            PhotoSaver.access$2100(parent.saver, parent.saver.pendingOutput);
        }
        parent.saver.hideProgress();
        parent.saver.exit();
    }
}
