/*
 * Root GL view of the slideshow page: it stretches slideView over its full size, clears the buffer
 * as its background and handles touch itself.
 */
package com.telsarel.gallery3d.app;

import android.view.MotionEvent;

import com.telsarel.gallery3d.ui.GLCanvas;
import com.telsarel.gallery3d.ui.GLView;

class SlideshowView extends GLView {

    final SlideshowPage page;

    SlideshowView(final SlideshowPage page) {
        this.page = page;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top,
            int right, int bottom) {
        page.slideView.layout(0, 0, right - left,
                bottom - top);
    }

    @Override
    protected void renderBackground(GLCanvas canvas) {
        canvas.clearBuffer();
    }

    @Override
    protected boolean onTouch(MotionEvent evennt) {
        // Only ACTION_UP reaches page.onTouchUp, but every touch event is consumed by returning
        // true.
        switch (evennt.getAction()) {
            case MotionEvent.ACTION_UP:
                page.onTouchUp();
                break;
        }
        return true;
    }
}
