/*
 * Dispatches slideshow messages through a SynchronizedHandler bound to the GL root. Code 1 loads
 * the next slide and code 2 shows the pending slide; any other code raises AssertionError.
 */
package com.telsarel.gallery3d.app;

import android.os.Message;

import com.telsarel.gallery3d.ui.GLRoot;
import com.telsarel.gallery3d.ui.SynchronizedHandler;

class SlideshowHandler extends SynchronizedHandler {

    final SlideshowPage page;

    SlideshowHandler(final SlideshowPage page, GLRoot glRoot) {
        super(glRoot);
        this.page = page;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                page.loadNextSlide();
                break;
            case 2:
                page.showPendingSlide();
                break;
            default:
                throw new AssertionError();
        }
    }
}
