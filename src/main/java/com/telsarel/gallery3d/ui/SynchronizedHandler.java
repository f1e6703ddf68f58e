package com.telsarel.gallery3d.ui;

import android.os.Handler;
import android.os.Message;

/**
 * A Handler on the thread that creates it whose messages run under the GL root's render lock, so
 * that they can change the views without a frame seeing them half changed.
 */
public class SynchronizedHandler extends Handler {
    private final GLRoot root;

    public SynchronizedHandler(GLRoot root) {
        // Fails at construction rather than at the first message.
        if (root == null) throw new NullPointerException("root");
        this.root = root;
    }

    @Override
    public void dispatchMessage(Message message) {
        // The render thread cannot draw a frame while a message runs, so a frame never sees the
        // views half changed.
        root.lockRenderThread();
        try {
            super.dispatchMessage(message);
        } finally {
            root.unlockRenderThread();
        }
    }
}
