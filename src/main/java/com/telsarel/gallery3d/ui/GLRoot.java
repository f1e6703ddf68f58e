package com.telsarel.gallery3d.ui;

/**
 * What hosts a tree of GLViews: it draws the content pane on request, lays it out when asked,
 * runs idle work between frames, and owns the lock under which the views are drawn and changed.
 */
public interface GLRoot {

    /**
     * Work run on the GL thread when no frame is waiting, under the render lock.
     */
    interface OnGLIdleListener {
        /**
         * Returns true to be run again at the next idle time.
         */
        boolean onGLIdle(GLRoot root, GLCanvas canvas);
    }

    void addOnGLIdleListener(OnGLIdleListener listener);

    void requestRender();

    /**
     * Layout runs before the next frame, not during this call.
     */
    void requestLayoutContentPane();

    /**
     * Each call is paired with unlockRenderThread; while the lock is held, frames and touches
     * wait.
     */
    void lockRenderThread();

    void unlockRenderThread();

    /**
     * The view drawn over the whole surface; null shows nothing.
     */
    void setContentPane(GLView content);

    GLView getContentPane();
}
