/*
 * Starts saving a copy: shows progress and a short toast, keeps the toast in saver.toast, and asks
 * the filter process for the result bitmap, which SaveCopyStartCallback then saves.
 */
package com.telsarel.photoeditor;

import android.widget.Toast;

import com.telsarel.gallery3d.R;

/**
 * 保存提示任务 - 显示提示并开始保存副本
 */
class SaveToastTask implements Runnable {
    final boolean shareAfterSave;
    final PhotoSaver saver;

    SaveToastTask(PhotoSaver saver, boolean shareAfterSave) {
        this.saver = saver;
        this.shareAfterSave = shareAfterSave;
    }

    @Override
    public void run() {
        saver.showProgress();
        String toastText = saver.getString(R.string.photo_save);
        saver.toast = Toast.makeText(saver, toastText, 0);
        saver.toast.show();
        saver.filterProcess.getResultBitmap(new SaveCopyStartCallback(this));
    }
}
