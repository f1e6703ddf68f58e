package com.telsarel.gallery3d.ui;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import java.util.LinkedList;
import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * The Android view that shows a tree of GLViews: a GLSurfaceView whose renderer lays out the
 * content pane and renders it through a GLCanvas each frame, when asked (requestRender).
 * Touches go to the content pane; idle listeners run on the GL thread between frames. Frames,
 * touches and idle work all run under renderLock, which the activity and the views' handlers
 * also take (lockRenderThread) before they change the views.
 */
public class GLRootView extends GLSurfaceView implements GLSurfaceView.Renderer, GLRoot {
    private static final String TAG = "GLRootView";

    final ReentrantLock renderLock = new ReentrantLock();
    final LinkedList<GLRoot.OnGLIdleListener> idleListeners =
            new LinkedList<GLRoot.OnGLIdleListener>();
    private final GLIdleRunner idleRunner = new GLIdleRunner(this);

    /**
     * True between onPause and onResume: idle work waits until the view is shown again.
     */
    volatile boolean renderPaused;

    /**
     * The canvas of the current surface; null until onSurfaceCreated.
     */
    GLCanvas canvas;
    private GL11 gl;

    private GLView contentView;
    private int width;
    private int height;
    private volatile boolean layoutRequested;
    private volatile boolean renderRequested;
    private boolean inDownState;

    public GLRootView(Context context) {
        this(context, null);
    }

    public GLRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The crop views mark areas in the stencil buffer.
        setEGLConfigChooser(8, 8, 8, 0, 0, 8);
        setRenderer(this);
        // Frames are drawn only after requestRender, never continuously, so anything that animates
        // must ask for its next frame.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    @Override
    public void requestRender() {
        // The flag is cleared when a frame starts, so several requests between two frames post
        // only one to the GL thread.
        if (renderRequested) return;
        renderRequested = true;
        super.requestRender();
    }

    @Override
    public void requestLayoutContentPane() {
        renderLock.lock();
        try {
            // With no content pane there is nothing to lay out, and a second request before the
            // frame adds nothing.
            if (contentView == null || layoutRequested) return;
            layoutRequested = true;
        } finally {
            renderLock.unlock();
        }
        requestRender();
    }

    private void layoutContentPane() {
        layoutRequested = false;
        // The size is zero until onSurfaceChanged, which asks for layout again once it is known.
        if (contentView != null && width != 0 && height != 0) {
            contentView.layout(0, 0, width, height);
        }
    }

    @Override
    public void lockRenderThread() {
        renderLock.lock();
    }

    @Override
    public void unlockRenderThread() {
        renderLock.unlock();
    }

    /**
     * The old content pane is detached (a gesture it follows is cancelled first) and the new one
     * laid out before the next frame.
     */
    @Override
    public void setContentPane(GLView content) {
        renderLock.lock();
        try {
            // Setting the same pane again keeps it attached and keeps its gesture going.
            if (contentView == content) return;
            if (contentView != null) {
                // The old pane is told the gesture ended, so it does not go on following a finger
                // whose later events reach the new pane.
                if (inDownState) {
                    long now = SystemClock.uptimeMillis();
                    MotionEvent cancel = MotionEvent.obtain(
                            now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0);
                    contentView.dispatchTouch(cancel);
                    cancel.recycle();
                    inDownState = false;
                }
                contentView.onDetachFromRoot();
            }
            contentView = content;
            if (content != null) {
                content.onAttachToRoot(this);
            }
        } finally {
            renderLock.unlock();
        }
        // A null pane needs no layout; frames then only clear the screen.
        if (content != null) {
            requestLayoutContentPane();
        }
    }

    @Override
    public GLView getContentPane() {
        return contentView;
    }

    @Override
    public void addOnGLIdleListener(GLRoot.OnGLIdleListener listener) {
        synchronized (idleListeners) {
            idleListeners.addLast(listener);
            idleRunner.schedule();
        }
    }

    /**
     * A new surface (first one, or after the old context was lost): textures and buffers of the
     * old canvas are gone, so a new canvas starts and every texture uploads again.
     */
    @Override
    public void onSurfaceCreated(GL10 gl1, EGLConfig config) {
        GL11 gl = (GL11) gl1;
        if (this.gl != null) {
            Log.i(TAG, "GL object changed from " + this.gl + " to " + gl);
        }
        renderLock.lock();
        try {
            this.gl = gl;
            canvas = new GLCanvasImpl(gl);
        } finally {
            renderLock.unlock();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl1, int width, int height) {
        renderLock.lock();
        try {
            this.width = width;
            this.height = height;
            // GLSurfaceView calls this only after onSurfaceCreated, so canvas is set here.
            canvas.setSize(width, height);
            // A new size always lays out again, even when the pane asked for nothing.
            layoutRequested = true;
        } finally {
            renderLock.unlock();
        }
        requestRender();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        renderLock.lock();
        try {
            onDrawFrameLocked();
        } finally {
            renderLock.unlock();
        }
    }

    private void onDrawFrameLocked() {
        // Cleared first, so a requestRender made while this frame draws schedules another frame
        // instead of being dropped.
        renderRequested = false;
        canvas.setCurrentAnimationTimeMillis(SystemClock.uptimeMillis());
        // Done at the start of every frame, on the GL thread that owns the context.
        canvas.deleteRecycledResources();
        // Each frame starts with a fresh upload allowance.
        BaseTexture.resetUploadLimit();

        // Layout runs before drawing so this frame already shows the new bounds.
        if (layoutRequested) layoutContentPane();

        canvas.clearBuffer();
        if (contentView != null && contentView.getVisibility() == GLView.VISIBLE) {
            // The pane draws inside its own save/restore, so a transform it leaves set does not
            // carry into the next frame.
            canvas.save(GLCanvas.SAVE_FLAG_ALL);
            contentView.render(canvas);
            canvas.restore();
        }

        // Textures past this frame's upload limit are drawn in the next one.
        if (BaseTexture.uploadLimitReached()) {
            requestRender();
        }
        synchronized (idleListeners) {
            // Idle work is scheduled again after every frame while listeners remain.
            if (!idleListeners.isEmpty()) idleRunner.schedule();
        }
    }

    /**
     * Gives the gesture to the content pane under the render lock. Moves that come without a
     * down the content pane took are dropped.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        int action = event.getAction();
        // Up and cancel end the gesture here but are still passed to the pane.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            inDownState = false;
        } else if (!inDownState && action != MotionEvent.ACTION_DOWN) {
            return false;
        }
        renderLock.lock();
        try {
            boolean handled = contentView != null && contentView.dispatchTouch(event);
            // Only a handled down starts a gesture; later events follow it until up or cancel.
            if (action == MotionEvent.ACTION_DOWN && handled) {
                inDownState = true;
            }
            return handled;
        } finally {
            renderLock.unlock();
        }
    }

    @Override
    public void onPause() {
        renderPaused = true;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared after the surface resumes; idle work that waited is then scheduled again.
        renderPaused = false;
        synchronized (idleListeners) {
            if (!idleListeners.isEmpty()) idleRunner.schedule();
        }
    }
}
