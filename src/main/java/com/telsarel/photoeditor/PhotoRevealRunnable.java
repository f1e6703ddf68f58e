/*
 * Shows a photo placed by a rect. A non-null photo replaces the view's photo without a reset, and
 * the rect is applied in either case, so a null photo only moves the current one.
 */
package com.telsarel.photoeditor;

import android.graphics.RectF;

class PhotoRevealRunnable implements Runnable {
    final PhotoViewAnimation animation;
    final Photo photo;
    final RectF rect;

    PhotoRevealRunnable(PhotoViewAnimation photoViewAnimation, Photo p, RectF r) {
        this.animation = photoViewAnimation;
        this.photo = p;
        this.rect = r;
    }

    public void run() {
        if (this.photo != null) {
            this.animation.photoView.setPhoto(this.photo, false);
        }
        this.animation.photoView.applyRect(this.rect);
    }
}
