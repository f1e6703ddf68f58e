/*
 * Handles PhotoView messages on the GL root's synchronized handler: code 1 ends a transition and
 * code 2 starts the loading indicator.
 */
package com.telsarel.gallery3d.ui;

import android.os.Message;

class PhotoViewHandler extends SynchronizedHandler {
    final PhotoView view;

    PhotoViewHandler(PhotoView view, GLRoot root) {
        super(root);
        this.view = view;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1: {
                view.onTransitionDone();
                break;
            }
            case 2: {
                // Acts only in loading state 0. It clears the pending target, starts the
                // indicator, moves to state 1 and redraws, so a repeated message does nothing.
                if (view.loadingState == 0) {
                    view.pendingTarget = null;
                    view.loadingIndicator.start();
                    view.loadingState = 1;
                    view.invalidate();
                }
                break;
            }
            default:
                // Any other message code throws.
                throw new AssertionError(message.what);
        }
    }
}
