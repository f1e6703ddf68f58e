/*
 * Moves the photo view from one rect to another in 20 equal steps, 10 ms apart, on the thread that
 * runs it, then sets the rect that computeRect gives for the unit rect. setTransition must be
 * called before run. The photo shown before the animation is handed to a PhotoReleaseTask queued
 * on the view once the preview is cleared.
 */
package com.telsarel.photoeditor;

import android.graphics.RectF;

class RectAnimationRunnable implements Runnable {
    final PhotoViewAnimation animation;
    RectF end;
    RectF start;
    Photo photo;
    private final int steps;

    RectAnimationRunnable(PhotoViewAnimation photoViewAnimation) {
        this.animation = photoViewAnimation;
        this.steps = 20;
    }

    public void setTransition(RectF start, RectF end, Photo photo) {
        this.start = start;
        this.end = end;
        this.photo = photo;
    }

    @Override
    public void run() {
        // Example: a top going from 0 to 100 moves by 5 per step and reaches 100 on the 20th step.
        float stepTop = (end.top - start.top) / (float) this.steps;
        float stepBottom = (end.bottom - start.bottom) / (float) this.steps;
        float stepLeft = (end.left - start.left) / (float) this.steps;
        float stepRight = (end.right - start.right) / (float) this.steps;
        RectF current = new RectF(start);
        Photo previous = animation.photoView.getPhoto();
        for (int i = 0; i < this.steps; i++) {
            current.top += stepTop;
            current.bottom += stepBottom;
            current.left += stepLeft;
            current.right += stepRight;
            // Only the first step passes the new photo; later steps pass null so the photo is
            // handed over once.
            if (i == 0) {
                PhotoViewAnimation.access$900(animation, current, photo);
            } else {
                PhotoViewAnimation.access$900(animation, current, null);
            }
            try {
                Thread.sleep(10L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }

        // computeRect maps the unit rect 0,0,1,1 for photo into idenity, which the final call
        // applies.
        RectF idenity = new RectF();
        animation.computeRect(new RectF(0.0f, 0.0f, 1.0f, 1.0f), idenity, photo);
        animation.photoView.setPreview(null);
        animation.photoView.queueEvent(new PhotoReleaseTask(this, previous));
        PhotoViewAnimation.access$900(animation, idenity, null);
    }
}
