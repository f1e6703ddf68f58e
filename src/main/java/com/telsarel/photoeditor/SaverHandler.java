/*
 * Sets the saver's finished flag on the handler's thread for any message, whatever its what.
 */
package com.telsarel.photoeditor;

import android.os.Handler;
import android.os.Message;

class SaverHandler extends Handler {
    final PhotoSaver saver;

    SaverHandler(PhotoSaver s) {
        this.saver = s;
    }

    public void handleMessage(Message msg) {
        this.saver.finished = true;
    }
}
