/*
 * Runnable that reports a null photo to the owning RenderPhotoTask's callback.
 */
package com.telsarel.photoeditor;

/**
 * 预览清除任务
 */
class PreviewClearTask implements Runnable {
    final RenderPhotoTask host;

    PreviewClearTask(RenderPhotoTask host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.callback.onDone(null);
    }
}
