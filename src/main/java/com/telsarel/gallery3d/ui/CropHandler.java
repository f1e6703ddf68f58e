package com.telsarel.gallery3d.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.gallery3d.common.Utils;

/**
 * Brings the faces a FaceDetectThread found (message 1) to the crop view, under the render lock.
 */
class CropHandler extends Handler {
    private static final int MSG_UPDATE_FACES = 1;

    final CropView cropView;

    CropHandler(CropView cropView, Looper looper) {
        super(looper);
        this.cropView = cropView;
    }

    @Override
    public void handleMessage(Message message) {
        // Any message other than MSG_UPDATE_FACES fails the assertion.
        Utils.assertTrue(message.what == MSG_UPDATE_FACES);
        // Faces change only while rendering is locked. The finally unlocks even if applyFaces
        // throws.
        cropView.lockRendering();
        try {
            ((FaceDetectThread) message.obj).applyFaces();
        } finally {
            cropView.unlockRendering();
        }
    }
}
