/*
 * When the next slide's future completes, stores its result as page.pendingSlide and sends empty
 * message 2 to page.handler. In SlideshowHandler, code 2 calls showPendingSlide.
 */
package com.telsarel.gallery3d.app;

import com.telsarel.gallery3d.util.Future;
import com.telsarel.gallery3d.util.FutureListener;

class SlideLoadListener implements FutureListener {
    final SlideshowPage page;

    SlideLoadListener(final SlideshowPage page) {
        this.page = page;
    }

    @Override
    public void onFutureDone(Future future) {
        // pendingSlide is written before the message is sent, so the slide is in place when
        // message 2 is handled.
        page.pendingSlide = (SlideshowPage.Slide) future.get();
        page.handler.sendEmptyMessage(
                2);
    }
}
