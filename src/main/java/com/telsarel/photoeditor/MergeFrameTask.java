/*
 * Merges a frame into the page's source bitmap off the UI thread and hands the result to the
 * page's handler.
 */
package com.telsarel.photoeditor;

import android.graphics.Bitmap;
import android.os.Message;

import com.telsarel.photoeditor.actions.MergeFrameAction;

import java.io.IOException;

/**
 * 合框任务 - 在后台线程中执行合框效果
 */
class MergeFrameTask implements Runnable {
    final MergeFrameAction action;
    final MergeFrameBar panel;
    final int position;

    MergeFrameTask(MergeFrameBar panel, MergeFrameAction action, int position) {
        this.panel = panel;
        this.action = action;
        this.position = position;
    }

    @Override
    public void run() {
        try {
            // Captured before the field is overwritten, so the handler receives the old bitmap as
            // the message object, or null if there was none or it was already recycled.
            Bitmap recycleBitmap = (panel.page.mergedBitmap != null && !panel.page.mergedBitmap.isRecycled()) ? panel.page.mergedBitmap : null;
            panel.page.mergedBitmap = BitmapMergeUtil.merge(panel.context.getResources(), action.filter.frameResId, action.filter.frameStyle, panel.page.sourceBitmap, panel.page.sourceBitmap.getWidth(), panel.page.sourceBitmap.getHeight());
            panel.selectedIndex = position;
            Message.obtain(panel.page.handler, 1, recycleBitmap).sendToTarget();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
