/*
 * Requests the result bitmap through getResultBitmapAsync and lets SaveDoneCallback finish and
 * exit the saver.
 */
package com.telsarel.photoeditor;

/**
 * 保存等待任务 - 等待渲染结束后完成保存
 */
class SaveWaitTask implements Runnable {
    final PhotoSaver saver;

    SaveWaitTask(PhotoSaver saver) {
        this.saver = saver;
    }

    @Override
    public void run() {
        saver.filterProcess.getResultBitmapAsync(new SaveDoneCallback(this));
    }
}
