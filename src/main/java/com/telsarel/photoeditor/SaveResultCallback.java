/*
 * Passes the final bitmap to access$1500, hides progress, and returns RESULT_OK (-1) with
 * resultIntent; setResult runs before exit so the result is set in time.
 */
package com.telsarel.photoeditor;

import android.graphics.Bitmap;

/**
 * 保存结果回调 - 处理最终的保存结果
 */
class SaveResultCallback implements OnDoneBitmapCallback {
    final SaveCompleteTask parent;

    SaveResultCallback(SaveCompleteTask parent) {
        this.parent = parent;
    }

    @Override
    public void onDone(Bitmap bitmap) {
        PhotoSaver.access$1500(parent.saver, bitmap);
        parent.saver.hideProgress();
        parent.saver.setResult(-1, parent.saver.resultIntent);
        parent.saver.exit();
    }
}
