package com.telsarel.gallery3d.ui;

import android.graphics.Rect;
import android.view.MotionEvent;

import java.util.ArrayList;

/**
 * A node of the tree of views a GLRootView draws. A view has bounds in its parent (set by layout),
 * a measured size (set by measure), paddings, a visibility and a scroll offset that moves its
 * children. It draws in render, through a GLCanvas whose origin is its own top-left corner, and it
 * gets touches in onTouch with coordinates in its own space. All of it runs under the root's
 * render lock.
 *
 * <p>A view that a HorizonScrollController moves (pan, zoom, transitions) also answers the
 * controller's calls: onPositionChanged, getAnchorPosition, hasPendingUpdate, isBusy,
 * enterLockedState and onAnimationDone.
 */
public class GLView {
    public static final int VISIBLE = 0;
    public static final int INVISIBLE = 1;

    /**
     * Bits of viewFlags.
     */
    private static final int FLAG_INVISIBLE = 1;
    private static final int FLAG_SET_MEASURED_SIZE = 2;
    private static final int FLAG_LAYOUT_REQUESTED = 4;

    protected final Rect bounds = new Rect();
    protected final Rect paddings = new Rect();

    /**
     * How far the content is scrolled: children are drawn and hit at their bounds moved by
     * (-scrollX, -scrollY).
     */
    protected int scrollX;
    protected int scrollY;

    private GLRoot root;
    protected GLView parent;
    private ArrayList<GLView> components;
    private GLView motionTarget;

    private int viewFlags = 0;
    protected int measuredWidth = 0;
    protected int measuredHeight = 0;
    /**
     * -1 matches no spec measure gets, so the next measure always runs.
     */
    private int lastWidthSpec = -1;
    private int lastHeightSpec = -1;

    /**
     * The root this view is attached to, or null while it is not in a shown tree.
     */
    public GLRoot getGLRoot() {
        return root;
    }

    /**
     * Asks the root for a new frame.
     */
    public void invalidate() {
        GLRoot root = getGLRoot();
        if (root != null) root.requestRender();
    }

    /**
     * Asks for measure and layout again before the next frame.
     */
    public void requestLayout() {
        // Every view on the way up is marked, so its next measure runs even for the same specs.
        viewFlags |= FLAG_LAYOUT_REQUESTED;
        lastHeightSpec = -1;
        lastWidthSpec = -1;
        if (parent != null) {
            parent.requestLayout();
        } else {
            GLRoot root = getGLRoot();
            if (root != null) root.requestLayoutContentPane();
        }
    }

    /**
     * Takes the root's render lock, for code that changes the view from another thread.
     */
    public void lockRendering() {
        if (root != null) {
            root.lockRenderThread();
        }
    }

    public void unlockRendering() {
        if (root != null) {
            root.unlockRenderThread();
        }
    }

    /**
     * VISIBLE (0) or INVISIBLE (1); an invisible view is neither drawn nor touched.
     */
    public void setVisibility(int visibility) {
        // Any value other than VISIBLE is stored as INVISIBLE.
        if (visibility == getVisibility()) return;
        if (visibility == VISIBLE) {
            viewFlags &= ~FLAG_INVISIBLE;
        } else {
            viewFlags |= FLAG_INVISIBLE;
        }
        // Called before invalidate, so a view turning invisible cancels its gesture before the
        // next frame.
        onVisibilityChanged(visibility);
        invalidate();
    }

    public int getVisibility() {
        return (viewFlags & FLAG_INVISIBLE) == 0 ? VISIBLE : INVISIBLE;
    }

    /**
     * A view that turns invisible drops the touch it was following.
     */
    protected void onVisibilityChanged(int visibility) {
        if (visibility != VISIBLE) {
            cancelMotionTarget();
        }
    }

    void onAttachToRoot(GLRoot root) {
        this.root = root;
        for (int i = 0, n = getComponentCount(); i < n; ++i) {
            // Children share the root, so the whole subtree is attached in one call.
            getComponent(i).onAttachToRoot(root);
        }
    }

    void onDetachFromRoot() {
        // Children detach before this view drops its root.
        for (int i = 0, n = getComponentCount(); i < n; ++i) {
            getComponent(i).onDetachFromRoot();
        }
        root = null;
    }

    public int getComponentCount() {
        return components == null ? 0 : components.size();
    }

    public GLView getComponent(int index) {
        if (components == null) {
            // A view that never had children has no list; every index is out of bounds.
            throw new ArrayIndexOutOfBoundsException(index);
        }
        return components.get(index);
    }

    /**
     * Adds a child, drawn after (above) the children added before it. A view has one parent.
     */
    public void addComponent(GLView component) {
        // A view is in one tree at a time; remove it from its old parent first.
        if (component.parent != null) throw new IllegalStateException("already has a parent");
        if (components == null) {
            components = new ArrayList<GLView>();
        }
        components.add(component);
        component.parent = this;
        // A child added to a shown tree is attached at once; one added to a detached tree is
        // attached with that tree.
        if (root != null) {
            component.onAttachToRoot(root);
        }
    }

    public boolean removeComponent(GLView component) {
        if (components == null) return false;
        if (components.remove(component)) {
            // A removed child that follows a gesture is told it ended before it leaves.
            if (motionTarget == component) {
                cancelMotionTarget();
            }
            component.onDetachFromRoot();
            component.parent = null;
            return true;
        }
        return false;
    }

    /**
     * The bounds in the parent's (unscrolled) coordinates, as set by layout.
     */
    public Rect bounds() {
        return bounds;
    }

    public int getWidth() {
        return bounds.right - bounds.left;
    }

    public int getHeight() {
        return bounds.bottom - bounds.top;
    }

    public int getScrollX() {
        return scrollX;
    }

    public int getScrollY() {
        return scrollY;
    }

    public void setScrollX(int x) {
        scrollX = x;
        invalidate();
    }

    /**
     * Fills out with the bounds of descendant in this view's coordinates, counting the scroll of
     * every view between them. False when descendant is not in this view's tree.
     */
    public boolean getBoundsOf(GLView descendant, Rect out) {
        int xoffset = 0;
        int yoffset = 0;
        GLView view = descendant;
        while (view != this) {
            // Reached the top of the tree without meeting this view, or descendant was null.
            if (view == null || view.parent == null) return false;
            // Each step adds the view's position minus its parent's scroll. Example: a child at
            // left 100 in a parent scrolled to 40, which sits at left 10 in this unscrolled view,
            // ends at (100 - 40) + (10 - 0) = 70.
            xoffset += view.bounds.left - view.parent.scrollX;
            yoffset += view.bounds.top - view.parent.scrollY;
            view = view.parent;
        }
        out.set(xoffset, yoffset, xoffset + descendant.getWidth(),
                yoffset + descendant.getHeight());
        return true;
    }

    /**
     * Draws the view: background, then onDraw (its content and children), then the overlay on
     * top. Subclasses that move or scale the whole view wrap this in canvas.save/restore.
     */
    protected void render(GLCanvas canvas) {
        renderBackground(canvas);
        onDraw(canvas);
        renderOverlay(canvas);
    }

    /**
     * The view's own content and its children. Subclasses that transform only these (and not
     * the background or overlay) wrap this.
     */
    protected void onDraw(GLCanvas canvas) {
        drawContent(canvas);
        renderChildren(canvas);
    }

    protected void renderBackground(GLCanvas canvas) {
    }

    /**
     * What the view itself shows, below its children.
     */
    protected void drawContent(GLCanvas canvas) {
    }

    /**
     * What the view shows above its children.
     */
    protected void renderOverlay(GLCanvas canvas) {
    }

    /**
     * Draws the visible children in the order they were added.
     */
    protected void renderChildren(GLCanvas canvas) {
        for (int i = 0, n = getComponentCount(); i < n; ++i) {
            renderChild(canvas, getComponent(i));
        }
    }

    protected void renderChild(GLCanvas canvas, GLView component) {
        // An invisible child is skipped with its whole subtree.
        if (component.getVisibility() != VISIBLE) return;
        int xoffset = component.bounds.left - scrollX;
        int yoffset = component.bounds.top - scrollY;
        // The canvas origin moves to the child's top-left, so the child draws from its own 0,0.
        // Example: a child at left 50 under scrollX 20 draws at x 30.
        canvas.translate(xoffset, yoffset, 0);
        component.render(canvas);
        // Undone by hand rather than with save/restore, so a child's render must leave the
        // transform as it found it.
        canvas.translate(-xoffset, -yoffset, 0);
    }

    /**
     * Hands the touch to the child under it (the one added last wins) and keeps sending that
     * child the rest of the gesture; touches no child takes go to onTouch. The event is in this
     * view's coordinates.
     */
    public boolean dispatchTouch(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        int action = event.getAction();
        if (motionTarget != null) {
            // A new down while an old gesture is still followed: the old target gets a cancel and
            // the down is hit-tested again.
            if (action == MotionEvent.ACTION_DOWN) {
                cancelMotionTarget();
            } else {
                // The rest of the gesture goes to the target even when it moves outside the
                // target's bounds.
                dispatchTouchToChild(motionTarget, event);
                if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
                    motionTarget = null;
                }
                // Counted as used whatever the target returns.
                return true;
            }
        }
        if (action == MotionEvent.ACTION_DOWN) {
            // The last child added is drawn on top, so it is hit first.
            for (int i = getComponentCount() - 1; i >= 0; --i) {
                GLView component = getComponent(i);
                if (component.getVisibility() != VISIBLE) continue;
                // Adding the scroll turns the touch into the unscrolled space the bounds use.
                // Example: a touch at x 30 with scrollX 20 tests x 50.
                if (component.bounds.contains(x + scrollX, y + scrollY)
                        && dispatchTouchToChild(component, event)) {
                    motionTarget = component;
                    return true;
                }
            }
        }
        // Moves and ups with no target also end here.
        return onTouch(event);
    }

    private boolean dispatchTouchToChild(GLView component, MotionEvent event) {
        float xoffset = component.bounds.left - scrollX;
        float yoffset = component.bounds.top - scrollY;
        // The same event goes on to other views, so the shift is undone afterwards, even when the
        // child throws.
        event.offsetLocation(-xoffset, -yoffset);
        try {
            return component.dispatchTouch(event);
        } finally {
            event.offsetLocation(xoffset, yoffset);
        }
    }

    /**
     * Tells the child following the current gesture that it is over.
     */
    private void cancelMotionTarget() {
        if (motionTarget == null) return;
        long now = android.os.SystemClock.uptimeMillis();
        MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0);
        motionTarget.dispatchTouch(cancel);
        cancel.recycle();
        motionTarget = null;
    }

    /**
     * A touch no child took. True when the view uses the gesture.
     */
    protected boolean onTouch(MotionEvent event) {
        return false;
    }

    /**
     * Sets the bounds (in the parent) and lays out the content through onLayout.
     */
    public void layout(int left, int top, int right, int bottom) {
        boolean sizeChanged = setBounds(left, top, right, bottom);
        // Cleared before onLayout, so a requestLayout made during onLayout stays pending.
        viewFlags &= ~FLAG_LAYOUT_REQUESTED;
        onLayout(sizeChanged, left, top, right, bottom);
    }

    private boolean setBounds(int left, int top, int right, int bottom) {
        // Only a change of width or height counts; moving the view alone keeps this false.
        boolean sizeChanged = (right - left) != (bounds.right - bounds.left)
                || (bottom - top) != (bounds.bottom - bounds.top);
        bounds.set(left, top, right, bottom);
        return sizeChanged;
    }

    /**
     * Lays out the children; the arguments are this view's new bounds in its parent.
     */
    protected void onLayout(boolean changeSize, int left, int top, int right, int bottom) {
    }

    /**
     * Measures the view for the given View.MeasureSpec values; the result is read with
     * getMeasuredWidth/getMeasuredHeight. Specs measured before are not measured again until
     * requestLayout.
     */
    public void measure(int widthSpec, int heightSpec) {
        // Same specs and no requestLayout since: the previous measured size stands.
        if (widthSpec == lastWidthSpec && heightSpec == lastHeightSpec
                && (viewFlags & FLAG_LAYOUT_REQUESTED) == 0) {
            return;
        }
        lastWidthSpec = widthSpec;
        lastHeightSpec = heightSpec;
        // Cleared so the check below sees whether this onMeasure call set a size, not an earlier
        // one.
        viewFlags &= ~FLAG_SET_MEASURED_SIZE;
        onMeasure(widthSpec, heightSpec);
        if ((viewFlags & FLAG_SET_MEASURED_SIZE) == 0) {
            throw new IllegalStateException(getClass().getName()
                    + " should call setMeasuredSize() in onMeasure()");
        }
    }

    /**
     * Sets the measured size. By default a view wants no room beyond its paddings.
     */
    protected void onMeasure(int widthSpec, int heightSpec) {
        LayoutBuilder.getInstance(this).measure(widthSpec, heightSpec);
    }

    protected void setMeasuredSize(int width, int height) {
        viewFlags |= FLAG_SET_MEASURED_SIZE;
        measuredWidth = width;
        measuredHeight = height;
    }

    public int getMeasuredWidth() {
        return measuredWidth;
    }

    public int getMeasuredHeight() {
        return measuredHeight;
    }

    /**
     * The page shows this view again: it takes back what onPause let go. Children are not told;
     * their owners resume them.
     */
    public void resume() {
        onResume();
    }

    public void pause() {
        onPause();
    }

    protected void onResume() {
    }

    protected void onPause() {
    }

    /**
     * The scroll controller moved the content: (x, y) is the content point now at the view's
     * centre, at the given scale.
     */
    public void onPositionChanged(int x, int y, float scale) {
    }

    /**
     * Where the content was last seen on screen (as saved in the PositionRepository), for the
     * controller to open from; null when there is none.
     */
    public PositionRepository$Position getAnchorPosition() {
        return null;
    }

    /**
     * True while a finger is down on the view; the controller then leaves the content where
     * the finger holds it.
     */
    public boolean hasPendingUpdate() {
        return false;
    }

    /**
     * True while the view runs a transition of its own (opening, switching pages); the
     * controller calls onAnimationDone when its animation for it ends.
     */
    public boolean isBusy() {
        return false;
    }

    /**
     * The controller started the opening animation, a transition that lasts until
     * onAnimationDone.
     */
    public void enterLockedState() {
    }

    public void onAnimationDone() {
    }

    /**
     * Ends the running scroll animation at once.
     */
    public void stopAnimation() {
    }

    /**
     * Puts the scroll back to fit the current size.
     */
    public void resetScroll() {
    }
}
