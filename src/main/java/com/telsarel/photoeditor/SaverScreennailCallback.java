/*
 * Takes the loaded screennail: on null it clears the filter bar and hides progress; otherwise it
 * gives the bitmap to the filter process, whose FilterDoneCallback hides progress later.
 */
package com.telsarel.photoeditor;

import android.graphics.Bitmap;

/**
 * 快照加载回调 - 处理 LoadScreennailTask 的加载结果
 */
class SaverScreennailCallback implements LoadScreennailTask.Callback {
    final PhotoSaver saver;

    SaverScreennailCallback(PhotoSaver saver) {
        this.saver = saver;
    }

    @Override
    public void onLoaded(Bitmap bitmap) {
        if (bitmap == null) {
            saver.filterBar.clear();
            saver.hideProgress();
        } else {
            saver.filterProcess.setBitmap(bitmap, new FilterDoneCallback(this));
        }
    }
}
