/*
 * Renders the photo view with OpenGL. It draws a preview photo if one is set, else the main photo,
 * placed by fitting, scaling, offsetting or a rect through a RendererUtils render context. It also
 * runs queued Runnables on the GL thread, one per frame. setPhoto and onSurfaceChanged both go
 * through refresh, which either refits the photo and clears the stored scale, offset and pending
 * rects, or re-applies the first of those that is set. The context is created in onSurfaceCreated
 * and passed to every RendererUtils placement call.
 */
package com.telsarel.photoeditor;

import android.graphics.RectF;
import android.opengl.GLSurfaceView;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class PhotoRenderer implements GLSurfaceView.Renderer {
    RendererUtils$RenderContext context;
    int viewWidth;
    int viewHeight;
    final PhotoView view;
    /**
     * Holds work for the GL thread; onDrawFrame takes one item per frame and asks for another
     * frame while any remain.
     */
    final Vector queue;

    /**
     * Holds the current photo's size as a 0,0,width,height rect, which setPhoto compares under
     * this rect's own lock to detect a size change.
     */
    final RectF contentRect;
    /**
     * Holds the preview's bounds, set only when a non-null preview arrives.
     */
    final RectF fullRect;
    Photo photo;
    Photo previewPhoto;
    /**
     * Zero means no scale is stored; refresh re-applies any nonzero value.
     */
    float scale;
    /**
     * Holds rects to apply one at a time; each refresh applies and removes at most the first.
     */
    List pendingRects;
    float offsetX;
    float offsetY;

    PhotoRenderer(PhotoView v) {
        this.view = v;
        this.queue = new Vector();
        this.contentRect = new RectF();
        this.fullRect = new RectF();
        this.pendingRects = new ArrayList();
    }

    /**
     * With no photo the call does nothing and scale is not stored. Sizes come from photo even
     * while a preview is shown.
     */
    void setScale(float s) {
        if (this.photo != null) {
            RendererUtils.setScale(this.context, this.photo.getWidth(), this.photo.getHeight(), this.viewWidth, this.viewHeight, s);
            this.scale = s;
        }
    }

    void setOffset(float dx, float dy) {
        if (this.photo != null) {
            RendererUtils.setOffset(this.context, this.photo.getWidth(), this.photo.getHeight(), this.viewWidth, this.viewHeight, dx, dy);
            this.offsetX = dx;
            this.offsetY = dy;
        }
    }

    /**
     * The rotation reaches the context only when a preview or a photo exists, but a render is
     * requested in every case.
     */
    void applyRotation(int rotation) {
        if (this.previewPhoto != null) {
            RendererUtils.setRotation(this.context, rotation);
        } else if (this.photo != null) {
            RendererUtils.setRotation(this.context, rotation);
        }
        this.view.requestRender();
    }

    /**
     * Uses the preview's size when a preview is set, else the photo's. With neither, no rect is
     * applied, yet a render is still requested.
     */
    void applyRect(RectF rect) {
        if (this.previewPhoto != null) {
            RendererUtils.setRect(this.context, this.previewPhoto.getWidth(), this.previewPhoto.getHeight(), this.viewWidth, this.viewHeight, rect);
        } else if (this.photo != null) {
            RendererUtils.setRect(this.context, this.photo.getWidth(), this.photo.getHeight(), this.viewWidth, this.viewHeight, rect);
        }
        this.view.requestRender();
    }

    /**
     * A null argument only clears the preview and leaves fullRect and the fit as they were; a
     * non-null preview is fitted to the view at once.
     */
    void setPreview(Photo p) {
        if (p == null) {
            this.previewPhoto = null;
        } else {
            this.previewPhoto = p;
            this.fullRect.set(0.0f, 0.0f, (float) this.previewPhoto.getWidth(), (float) this.previewPhoto.getHeight());
            RendererUtils.fitToView(this.context, this.previewPhoto.getWidth(), this.previewPhoto.getHeight(), this.viewWidth, this.viewHeight);
        }
    }

    void setPhoto(Photo p, boolean reset) {
        // A null photo counts as 0 by 0, so clearing a non-empty photo counts as a size change.
        int width = 0;
        int height = 0;
        if (p != null) {
            width = p.getWidth();
        }
        if (p != null) {
            height = p.getHeight();
        }
        boolean update = false;
        // Example: replacing an 800x600 photo with another 800x600 photo leaves update false, so
        // refresh keeps the current view state unless reset asks for a refit.
        synchronized (this.contentRect) {
            if (this.contentRect.width() == ((float) width) && this.contentRect.height() == ((float) height)) {
                update = false;
            } else {
                update = true;
            }
            if (update) {
                this.contentRect.set(0.0f, 0.0f, (float) width, (float) height);
            }
        }
        this.photo = p;
        refresh(reset, update);
    }

    /**
     * hasRect is true when a scale, an offset or a pending rect is stored. It refits when reset is
     * asked and such state exists, or when the size changed and none exists; otherwise it
     * re-applies scale first, else offset, else the first rect. Example: reset=false, update=true,
     * scale=2 gives no refit, so setScale(2) is applied to the new size. reset=true with no stored
     * state and no size change does nothing.
     */
    void refresh(boolean reset, boolean update) {
        boolean hasOffset = true;
        boolean hasRect = true;
        if (this.offsetX == 0.0f && this.offsetY == 0.0f) {
            hasOffset = false;
        }
        if (this.scale == 0.0f && !hasOffset && this.pendingRects.size() <= 0) {
            hasRect = false;
        }

        if ((reset && hasRect) || (update && !hasRect)) {
            if (this.photo != null) {
                // A refit needs a photo; without one the stored state is kept.
                RendererUtils.fitToView(this.context, this.photo.getWidth(), this.photo.getHeight(), this.viewWidth, this.viewHeight);
                this.scale = 0.0f;
                this.offsetX = 0.0f;
                this.offsetY = 0.0f;
                this.pendingRects.clear();
            }
        } else if (this.scale != 0.0f) {
            setScale(this.scale);
        } else if (hasOffset) {
            setOffset(this.offsetX, this.offsetY);
        } else if (this.pendingRects.size() > 0) {
            // The rect is applied before it is removed, and only the removal holds the list's
            // lock.
            applyRect((RectF) this.pendingRects.get(0));
            synchronized (this.pendingRects) {
                this.pendingRects.remove(0);
            }
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        Runnable runnable = null;
        // Only one Runnable is taken per frame under the queue lock, and it runs outside the lock
        // so that it can queue more.
        synchronized (this.queue) {
            if (!this.queue.isEmpty()) {
                runnable = (Runnable) this.queue.remove(0);
            }
        }
        if (runnable != null) {
            runnable.run();
        }
        // Work remains, so another frame is requested to keep draining the queue.
        if (!this.queue.isEmpty()) {
            this.view.requestRender();
        }

        RendererUtils.clearFrame();
        // The preview takes precedence over the photo, and while renderEnabled is false only the
        // cleared frame is shown.
        if (this.previewPhoto != null && this.view.renderEnabled) {
            RendererUtils.renderTexture(this.context, this.previewPhoto.getTextureId(), this.viewWidth, this.viewHeight);
        } else if (this.photo != null && this.view.renderEnabled) {
            RendererUtils.renderTexture(this.context, this.photo.getTextureId(), this.viewWidth, this.viewHeight);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // With the new size, refresh(false, true) refits if no scale, offset or rect is stored,
        // and otherwise re-applies that state.
        this.viewWidth = width;
        this.viewHeight = height;
        refresh(false, true);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Creates the render context that every placement call passes to RendererUtils.
        RendererUtils.init();
        this.context = RendererUtils.createContext();
    }
}
