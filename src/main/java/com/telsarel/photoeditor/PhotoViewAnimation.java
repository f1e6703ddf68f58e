package com.telsarel.photoeditor;

import android.graphics.RectF;

/**
 * The photo view's two transitions, each run on a thread of its own that paces the steps and hands
 * each one to the GL thread: a cross fade between two photos, and a crop that grows from where it
 * sat in the old photo to fill the view.
 */
public class PhotoViewAnimation {

    final PhotoView photoView;
    /**
     * Set while a fade runs; clearing it stops the fade early.
     */
    volatile boolean running;
    private final PhotoFadeTask fadeTask;
    private final RectAnimationRunnable cropTask;

    public PhotoViewAnimation(PhotoView view) {
        this.photoView = view;
        this.fadeTask = new PhotoFadeTask(this);
        this.cropTask = new RectAnimationRunnable(this);
    }

    /**
     * Fades from the shown photo to the new one; the old photo is released at the end unless it
     * holds the same texture.
     */
    public void animateSwitch(Photo from, Photo to) {
        // Asks a fade still under way to stop before this one starts.
        running = false;
        // Nothing is released when either photo is null or both share one texture, so a texture
        // still on screen is never freed.
        Photo release = (from != null && to != null && from.getTextureId() != to.getTextureId()) ? from : null;
        fadeTask.setPhotos(from, to, release);
        new Thread(fadeTask, "PhotoFade").start();
    }

    /**
     * Shows the cropped photo first where the crop (cropBounds, 0..1 of the old photo) sat, then
     * grows it to the target rect (0..1 of the cropped photo). The old shown photo is released when
     * done.
     */
    public void animateCrop(RectF cropBounds, Photo current, RectF target, Photo cropped) {
        // Missing or empty bounds count as the whole photo, which also keeps the divisions below
        // from dividing by zero.
        RectF bounds = (cropBounds == null || cropBounds.width() <= 0 || cropBounds.height() <= 0)
                ? new RectF(0, 0, 1, 1) : cropBounds;
        // The old photo's whole frame, in units of the crop: what the view showed before.
        RectF whole = new RectF(-bounds.left / bounds.width(), -bounds.top / bounds.height(),
                (1 - bounds.left) / bounds.width(), (1 - bounds.top) / bounds.height());
        RectF start = new RectF();
        RectF end = new RectF();
        // Both ends are in the cropped photo's pixels, the units applyRect takes.
        computeRect(whole, start, cropped);
        computeRect(target != null ? target : new RectF(0, 0, 1, 1), end, cropped);
        cropTask.setTransition(start, end, cropped);
        new Thread(cropTask, "PhotoCrop").start();
    }

    /**
     * Maps rect, in units of the photo's size, to the photo's pixels.
     */
    void computeRect(RectF rect, RectF out, Photo photo) {
        // A null photo gives an empty rect, which updateVertices ignores, so the view keeps its
        // last placement.
        float width = photo != null ? photo.getWidth() : 0;
        float height = photo != null ? photo.getHeight() : 0;
        out.set(rect.left * width, rect.top * height, rect.right * width, rect.bottom * height);
    }

    /**
     * Hands one step to the GL thread: the photo (if any) is set, then the rect applied. The rect is
     * copied, since the caller keeps changing its own.
     */
    static void access$900(PhotoViewAnimation animation, RectF rect, Photo photo) {
        // Each step gets its own copy, so a later step cannot change a rect still waiting in the
        // queue.
        animation.photoView.queue(new PhotoRevealRunnable(animation, photo, new RectF(rect)));
    }
}
