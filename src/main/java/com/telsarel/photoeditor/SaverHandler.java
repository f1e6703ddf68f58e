package com.telsarel.photoeditor;

import android.os.Handler;
import android.os.Message;

/**
 * Any message at all marks the saver as finished; what and obj are never read.
 */
class SaverHandler extends Handler {
    final PhotoEditorSaver saver;

    SaverHandler(PhotoEditorSaver s) {
        this.saver = s;
    }

    public void handleMessage(Message msg) {
        this.saver.finished = true;
    }
}
