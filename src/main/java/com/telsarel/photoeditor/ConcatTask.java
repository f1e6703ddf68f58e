/*
 * Builds the concatenated bitmap with the page's concatenator and stores it in concatBitmap. It
 * then sends that bitmap to the page handler as message 0, where a non-Bitmap result closes the
 * page.
 */
package com.telsarel.photoeditor;

import android.os.Message;

class ConcatTask implements Runnable {
    final PhotoConcatPage page;

    ConcatTask(PhotoConcatPage p) {
        this.page = p;
    }

    @Override
    public void run() {
        this.page.concatBitmap = this.page.concatenator.createBitmap(this.page);
        Message msg = Message.obtain(this.page.handler, 0, this.page.concatBitmap);
        msg.sendToTarget();
    }
}
