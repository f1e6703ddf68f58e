package com.telsarel.photoeditor;

import android.content.Context;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * The editor's photo on a GL surface. Work is handed to the GL thread with queue (one task per
 * frame, see PhotoRenderer) and the frame is drawn only when asked for. The setters that touch the
 * renderer's state are called on the GL thread; setPreview and setFadePhoto may be called from any
 * thread and pass themselves on to it.
 */
public class PhotoView extends GLSurfaceView {

    final PhotoRenderer renderer;
    /**
     * Cleared while the view is being paused, so no half-released photo is drawn.
     */
    volatile boolean renderEnabled = true;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        renderer = new PhotoRenderer(this);
        // The client version has to be set before setRenderer, and setRenderMode only works once a
        // renderer is set, so these three calls keep this order.
        setEGLContextClientVersion(2);
        setRenderer(renderer);
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    public void queue(Runnable r) {
        renderer.queue.add(r);
        // The task runs with the next frame, and in when-dirty mode no frame comes unless one is
        // asked for.
        requestRender();
    }

    public void remove(Runnable r) {
        // Only drops a task not yet run; one that already ran is not undone.
        renderer.queue.remove(r);
    }

    public Photo getPhoto() {
        return renderer.photo;
    }

    /**
     * On the GL thread. With reset, any turn, flip or fade left from an animation is dropped too.
     */
    public void setPhoto(Photo photo, boolean reset) {
        // The reset goes into the context before the renderer takes the photo, so its first frame
        // has no turn, flip or fade left from an animation.
        if (reset) {
            RendererUtils.setAlpha(renderer.context, 1.0f);
            RendererUtils.setFlip(renderer.context, 0, 0);
            RendererUtils.setRotation(renderer.context, 0);
        }
        renderer.setPhoto(photo, reset);
        requestRender();
    }

    /**
     * Shows photo in place of the main photo until it is cleared with null.
     */
    public void setPreview(final Photo photo) {
        queue(new Runnable() {
            @Override
            public void run() {
                renderer.setPreview(photo);
                requestRender();
            }
        });
    }

    /**
     * For a cross fade: a photo becomes the shown photo (keeping the current fade); null ends the
     * fade at full strength.
     */
    public void setFadePhoto(final Photo photo) {
        queue(new Runnable() {
            @Override
            public void run() {
                if (photo != null) {
                    // This calls the renderer directly rather than this view's setPhoto, so the
                    // context's alpha, flip and turn are kept and the fade goes on over the new
                    // photo.
                    renderer.setPhoto(photo, true);
                } else {
                    // With no photo, only the fade ends; the photo shown stays.
                    RendererUtils.setAlpha(renderer.context, 1.0f);
                }
                requestRender();
            }
        });
    }

    /**
     * On the GL thread: draws the photo at alpha/255 of its strength (over black).
     */
    public void setFadeAlpha(int alpha) {
        // alpha runs 0 to 255; for example 128 gives about 0.5, and 255 gives full strength.
        RendererUtils.setAlpha(renderer.context, alpha / 255.0f);
        requestRender();
    }

    /**
     * On the GL thread: turns the shown photo by degrees.
     */
    public void applyRotation(int degrees) {
        renderer.applyRotation(degrees);
    }

    /**
     * On the GL thread: fits rect, a part of the photo in its pixels, into the view.
     */
    public void applyRect(RectF rect) {
        renderer.applyRect(rect);
    }

    /**
     * On the GL thread, for the rotate animation.
     */
    public void setRotationDegrees(float degrees) {
        // The cast drops the fraction toward zero: 89.7 turns 89 degrees.
        applyRotation((int) degrees);
    }

    /**
     * On the GL thread, for the flip animation: degrees turned about the vertical and the
     * horizontal axis.
     */
    public void setFlipDegrees(float horizontalDegrees, float verticalDegrees) {
        // With no photo the flip is not stored, but a frame is still asked for.
        if (renderer.photo != null) {
            RendererUtils.setFlip(renderer.context, horizontalDegrees, verticalDegrees);
        }
        requestRender();
    }

    /**
     * Stops drawing and drops the tasks not yet run, before the photos are released.
     */
    public void prepareForPause() {
        // Drawing stops first, then the queued tasks (which may still refer to the photos) are
        // dropped.
        renderEnabled = false;
        renderer.queue.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Drawing is allowed again only after the surface has resumed.
        renderEnabled = true;
    }
}
