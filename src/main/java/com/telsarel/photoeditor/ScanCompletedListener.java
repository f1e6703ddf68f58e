/*
 * When the media scanner finishes a file, forwards the path to the concat page handler as message
 * 3, which dismisses progress, reports where the picture was saved and closes the page.
 */
package com.telsarel.photoeditor;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Message;

class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
    final PhotoConcatPage page;

    ScanCompletedListener(PhotoConcatPage c) {
        this.page = c;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        Message msg = Message.obtain(this.page.handler, 3, path);
        msg.sendToTarget();
    }
}
