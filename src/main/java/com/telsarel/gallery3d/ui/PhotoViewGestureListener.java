/*
 * Turns gestures on a PhotoView into zoom, pan, swipe and tap actions. Zooming and panning apply
 * only while the view's mode is 0. Each gesture that does something sets the view's gestureHandled
 * flag, and every callback returns true. A fling first tries to swipe to another image and falls
 * back to a zoom fling.
 */
package com.telsarel.gallery3d.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

class PhotoViewGestureListener extends GestureDetector.SimpleOnGestureListener {
    final PhotoView photoView;

    PhotoViewGestureListener(PhotoView photoview) {
        photoView = photoview;
    }

    @Override
    public boolean onDoubleTap(MotionEvent motionevent) {
        if(photoView.mode == 0) {
            HorizonScrollController zoomscroller = photoView.zoomScroller;
            float f = zoomscroller.getScale();
            photoView.gestureHandled = true;
            // At or below scale 1, or at the minimum scale, the view zooms in around the tap point
            // to at least 1.5x; e.g. scale 1.2 at the minimum gives 1.8, and scale 0.5 gives 1.5.
            // At any other scale it resets.
            if(f <= 1.0F || zoomscroller.isAtMinScale()) {
                float f1 = Math.max(1.5F, f * 1.5F);
                float f2 = motionevent.getX();
                float f3 = motionevent.getY();
                zoomscroller.zoomTo(f2, f3, f1);
            } else {
                zoomscroller.resetScale();
            }
        }
        return true;
    }

    @Override
    public boolean onFling(MotionEvent motionevent, MotionEvent motionevent1, float f,
            float f1) {
        if(photoView.swipeImages(f)) {
            photoView.gestureHandled = true;
        } else if(photoView.mode == 0 && photoView.zoomScroller.startFling(f, f1)) {
            photoView.gestureHandled = true;
        }
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent motionevent, MotionEvent motionevent1, float f,
            float f1) {
        if(photoView.mode == 0) {
            // The state of slot 1 is passed to scrollBy first, then the state of slot 0.
            ImageSlot imageslot = photoView.imageSlots[1];
            ImageSlot imageslot1 = photoView.imageSlots[0];
            photoView.zoomScroller.scrollBy(f, f1, imageslot.getState(), imageslot1.getState());
        }
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionevent) {
        if(photoView.tapListener != null) {
            PhotoView photoview = photoView;
            int i = (int)motionevent.getX();
            int j = (int)motionevent.getY();
            // The tap coordinates are truncated to ints before they reach the tap listener.
            photoview.tapListener.onSingleTapUp(i, j);
        }
        return super.onSingleTapConfirmed(motionevent);
    }
}
