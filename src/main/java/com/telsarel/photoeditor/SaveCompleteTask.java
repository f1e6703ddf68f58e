/*
 * Shows progress and asks the filter process for the result bitmap; SaveResultCallback finishes
 * the save.
 */
package com.telsarel.photoeditor;

/**
 * 保存完成任务 - 完成保存流程
 */
class SaveCompleteTask implements Runnable {
    final PhotoSaver saver;

    SaveCompleteTask(PhotoSaver saver) {
        this.saver = saver;
    }

    @Override
    public void run() {
        saver.showProgress();
        saver.filterProcess.getResultBitmap(new SaveResultCallback(this));
    }
}
