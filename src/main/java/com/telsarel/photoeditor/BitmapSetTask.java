/*
 * Runnable that hands the bitmap it was built with to the callback of the owning RenderBitmapTask
 * when run.
 */
package com.telsarel.photoeditor;

import android.graphics.Bitmap;

/**
 * Bitmap设置任务
 */
class BitmapSetTask implements Runnable {
    final Bitmap bitmap;
    final RenderBitmapTask task;

    BitmapSetTask(RenderBitmapTask task, Bitmap bitmap) {
        this.task = task;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        task.callback.onDone(this.bitmap);
    }
}
