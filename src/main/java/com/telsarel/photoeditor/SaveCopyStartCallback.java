/*
 * Receives the rendered bitmap and starts a SaveCopyTask on it for the saver, with a
 * SaveCopyCallback wrapping this object to learn the outcome.
 */
package com.telsarel.photoeditor;

import android.graphics.Bitmap;

/**
 * 保存副本开始回调 - 异步执行保存副本
 */
class SaveCopyStartCallback implements OnDoneBitmapCallback {
    final SaveToastTask parentTask;

    SaveCopyStartCallback(SaveToastTask parentTask) {
        this.parentTask = parentTask;
    }

    @Override
    public void onDone(Bitmap bitmap) {
        SaveCopyCallback saveCopyCallback = new SaveCopyCallback(this);
        new SaveCopyTask(parentTask.saver, null, saveCopyCallback).execute(bitmap);
    }
}
