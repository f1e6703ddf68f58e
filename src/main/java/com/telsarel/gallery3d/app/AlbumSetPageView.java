/*
 * Shows the album set page's two tab views side by side, one view width apart, and moves between
 * them by horizontal scrolling. Events go to a gesture detector and to the current tab's view;
 * handleScroll and handleSwipe take scrolls and flings, and on release trySnapBack decides whether
 * a drag went far enough to switch. A switch sets mState to 3 or 4, starts the page action's
 * rotation and animates the scroll controller; onAnimationDone resets the state and posts message
 * 2 carrying the old state to the page's handler. Picker pages lay out only the current tab and
 * ignore flings, scrolls and snap-back.
 */
package com.telsarel.gallery3d.app;

import android.app.Activity;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.ui.GLCanvas;
import com.telsarel.gallery3d.ui.GLView;
import com.telsarel.gallery3d.ui.HorizonScrollController;
import com.telsarel.gallery3d.ui.PositionRepository;
import com.telsarel.gallery3d.ui.PositionRepository$Position;
import com.telsarel.gallery3d.util.GalleryUtils;

import java.lang.reflect.Field;

/**
 * Top-level view for {@link AlbumSetPage}.
 */
class AlbumSetPageView extends GLView {
    /**
     * The detector is built before adjustTouchSlop, which writes into it; the matrix is reused on
     * every render.
     */
    public AlbumSetPageView(AlbumSetPage albumsetpage) {
        super();
        matrix = new float[16];
        mState = 0;
        mIgnoreTouch = false;
        albumSetPage = albumsetpage;
        mGestureDetector = new GestureDetector(albumSetPage.galleryContext, new AlbumSetGestureListener(albumSetPage));
        mScrollController = new HorizonScrollController(this);
        adjustTouchSlop();
    }

    /**
     * Settles a switch still in progress so a new fling starts from a fixed tab: state 3 lands on
     * tab 1 and state 4 on tab 0, with the animation cancelled. Other states are left alone.
     */
    private void finishPageSwitch() {
        if (mState == 3) {
            mState = 0;
            mScrollController.cancelAnimation();
            albumSetPage.currentTab = 1;
        } else if (mState == 4) {
            mState = 0;
            mScrollController.cancelAnimation();
            albumSetPage.currentTab = 0;
        }
    }

    /**
     * A fling with velocity below -300 moves tab 0 to tab 1 and above 300 moves tab 1 to tab 0,
     * but only at minimum scale or against the matching edge, and only when idle or already
     * switching. With width 720 and scrollX 0 on tab 0, a -500 fling at the right edge scrolls 720
     * toward tab 1. False means no switch started.
     */
    private boolean handleFling(float f) {
        if (albumSetPage.isPickerPage()) {
            return false;
        }
        if (mState != 0 && mState != 3 && mState != 4) {
            return false;
        }
        int i = getWidth();
        boolean atMinScale = mScrollController.isAtMinScale();
        if (f < -300F && (atMinScale || mScrollController.isAtRightEdge())) {
            finishPageSwitch();
            if (albumSetPage.currentTab == 0) {
                mState = 3;
                albumSetPage.pageActions[albumSetPage.currentTab]
                        .startRotation();
                mScrollController.scrollToX(i - scrollX);
                return true;
            }
        } else if (f > 300F && (atMinScale || mScrollController.isAtLeftEdge())) {
            finishPageSwitch();
            if (albumSetPage.currentTab == 1) {
                mState = 4;
                albumSetPage.pageActions[albumSetPage.currentTab]
                        .startRotation();
                mScrollController.scrollToX(-scrollX);
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the detector's private squared touch slop to 250 by reflection; if the class or field
     * is missing or inaccessible, the trace is printed and the default stays.
     */
    private void adjustTouchSlop() {
        Class class1;
        Field field;
        try {
            class1 = Class.forName("android.view.GestureDetector");
            field = class1.getDeclaredField("mTouchSlopSquare");
            field.setAccessible(true);
            field.setInt(mGestureDetector, 250);
            return;
        } catch (ClassNotFoundException classnotfoundexception) {
            classnotfoundexception.printStackTrace();
            return;
        } catch (IllegalAccessException illegalaccessexception) {
            illegalaccessexception.printStackTrace();
            return;
        } catch (IllegalArgumentException illegalargumentexception) {
            illegalargumentexception.printStackTrace();
            return;
        } catch (NoSuchFieldException nosuchfieldexception) {
            nosuchfieldexception.printStackTrace();
        }
    }

    /**
     * Clears the page's previous tab and pending update, then returns once if mIgnoreTouch is set;
     * otherwise it tries a tab switch, and if none starts while idle it cancels the page action's
     * switch and reclamps the scroll.
     */
    private void handleTouchRelease() {
        if (albumSetPage.isPickerPage()) {
            return;
        }
        albumSetPage.previousTab = 0;
        albumSetPage.pendingUpdate = false;
        if (mIgnoreTouch) {
            mIgnoreTouch = false;
            return;
        } else {
            if (!trySnapBack()
                    && mState == 0) {
                albumSetPage.pageActions[albumSetPage.currentTab]
                        .cancelSwitch();
                mScrollController.reclamp();
            }
            return;
        }
    }

    /**
     * Turns the controller position i into scrollX, clamped to 0..width, and reports tab 1 loading
     * right of centre or tab 0 left of it. With width 720 and i 900, scrollX is 540 and load state
     * 1 is reported; i exactly 360 changes nothing.
     */
    @Override
    public void onPositionChanged(int i, int j, float f) {
        int k = getWidth();
        if (i != k / 2) {
            boolean flag;
            if (i > k / 2) {
                flag = true;
            } else {
                flag = false;
            }
            if (flag) {
                scrollX = i - k / 2;
                albumSetPage.onLoadStateChanged(1);
            } else {
                scrollX = i + k / 2;
                albumSetPage.onLoadStateChanged(0);
            }
            if (scrollX < 0) {
                scrollX = 0;
            }
            if (scrollX > k) {
                scrollX = k;
            }
        }
    }

    /**
     * Scales around the pinch point offset from the view centre, draws the children, then keeps
     * invalidating while the controller reports its animation still running.
     */
    @Override
    protected void render(GLCanvas glcanvas) {
        glcanvas.save(4);
        GalleryUtils.setViewPointMatrix(
                matrix,
                albumSetPage.pinchX + getWidth() / 2,
                albumSetPage.pinchY + getHeight() / 2,
                albumSetPage.pinchScale);
        glcanvas.multiplyMatrix(matrix, 0);
        super.renderChildren(glcanvas);
        glcanvas.restore();
        if (mScrollController.updateAnimation()) {
            invalidate();
        }
    }

    /**
     * Tab 0 takes 0..width and tab 1 width..2*width below the slot view top offset, with scrollX
     * preset to 0 or width so the current tab is on screen after each layout; picker pages lay out
     * only the current tab at 0..width.
     */
    @Override
    protected void onLayout(boolean flag, int left, int top, int right, int bottom) {
        mScrollController.setViewSize(getWidth(), getHeight());
        albumSetPage.eyePosition.resetPosition();
        albumSetPage.background.layout(left, top, right - left, bottom - top);
        int slotViewTop = ((Activity) albumSetPage.galleryContext).getResources()
                .getDimensionPixelSize(R.dimen.slot_view_top_offset);
        int height = bottom - top;
        int width = right - left;
        albumSetPage.scrollStart = 0;
        albumSetPage.scrollEnd = width;
        albumSetPage.slotViewTop = slotViewTop;
        albumSetPage.layoutHeight = height;
        int tab;
        int tabScrollX;
        if (albumSetPage.detailsMode) {
            albumSetPage.detailsHelper.layout(left, slotViewTop, right, bottom);
        } else {
            for (tab = 0; tab < albumSetPage.views.length; tab++) {
                // views[0] stays null on picker pages.
                if (albumSetPage.views[tab] != null) {
                    albumSetPage.views[tab].setDrawer(albumSetPage.listDrawer);
                }
            }

        }
        if (albumSetPage.isPickerPage()) {
            albumSetPage.views[albumSetPage.currentTab].layout(
                    0, slotViewTop, width, height);
        } else {
            if (albumSetPage.currentTab == 0) {
                tabScrollX = 0;
            } else {
                tabScrollX = width;
            }
            setScrollX(tabScrollX);
            albumSetPage.views[0].layout(0, slotViewTop, width, height);
            albumSetPage.views[1].layout(width, slotViewTop, width * 2, height);
        }
        PositionRepository.getInstance(albumSetPage.galleryContext)
                .setOffset(0, slotViewTop);
    }

    /**
     * Any scroll first leaves selection mode, deselecting and resetting the top menu if everything
     * was selected. During a switch or lock the scroll is swallowed; otherwise the controller
     * scrolls, with its two boolean flags set opposite ways for tab 0 and tab 1.
     */
    public boolean handleScroll(float f, float f1) {
        if (albumSetPage.isPickerPage()) {
            return false;
        }
        if (albumSetPage.selectionManager.inSelectionMode()) {
            if (albumSetPage.selectionManager.isAllSelected()) {
                albumSetPage.selectionManager.deselectAll();
                albumSetPage.topMenus[albumSetPage.currentTab].resetState();
            }
            albumSetPage.exitSelectionMode();
        }
        if (mState != 0) {
            return true;
        }
        boolean flag;
        if (albumSetPage.currentTab == 0) {
            flag = true;
        } else {
            flag = false;
        }
        mScrollController.scrollBy(f, f1, flag, !flag);
        return true;
    }

    public void setIgnoreTouch(boolean flag) {
        mIgnoreTouch = flag;
    }

    /**
     * A content fling is tried only if no tab switch started and the view is idle; either success
     * sets mIgnoreTouch so the release of this gesture does no snap-back.
     */
    public boolean handleSwipe(float f, float f1) {
        if (handleFling(f)) {
            mIgnoreTouch = true;
        } else if (mState == 0
                && mScrollController.startFling(f, f1)) {
            mIgnoreTouch = true;
        }
        return true;
    }

    /**
     * Only action codes 1, 3 and 5 (up, cancel, pointer down) run the release handling; every
     * event is reported as consumed.
     */
    @Override
    protected boolean onTouch(MotionEvent motionevent) {
        mGestureDetector.onTouchEvent(motionevent);
        albumSetPage.views[albumSetPage.currentTab].dispatchTouch(motionevent);
        switch (motionevent.getAction() & 0xff) {
        case 4: // '\004'
        default:
            return true;

        case 1: // '\001'
        case 3: // '\003'
        case 5: // '\005'
            break;
        }
        handleTouchRelease();
        // The list's lock (enterLockedState, AlbumSetGestureListener) lasts while the finger is down.
        if (mState == 5) {
            mState = 0;
        }
        return true;
    }

    @Override
    protected void drawContent(GLCanvas glcanvas) {
        if (albumSetPage.views[0] != null) {
            albumSetPage.views[0].renderAt(glcanvas, getWidth());
        }
        if (albumSetPage.views[1] != null) {
            albumSetPage.views[1].renderAt(glcanvas, getWidth());
        }
    }

    /**
     * Snaps to a tab without a fling: true enters state 3 and reports tab 1, false enters state 4
     * and reports tab 0; any running animation is cancelled first.
     */
    public void startPageSwitch(boolean flag) {
        mScrollController.cancelAnimation();
        if (flag) {
            mState = 3;
            mScrollController.snapToEdge(2);
            albumSetPage.onLoadStateChanged(1);
            return;
        } else {
            mState = 4;
            mScrollController.snapToEdge(1);
            albumSetPage.onLoadStateChanged(0);
            return;
        }
    }

    @Override
    public boolean hasPendingUpdate() {
        return albumSetPage.pendingUpdate;
    }

    public int getState() {
        return mState;
    }

    /**
     * j is what AlbumSetPage.clampHalfDiff returns for the content and view widths. A switch to
     * tab 1 needs more than j + 256 pixels right of the content with scrollX past half the width;
     * the mirror case on the left goes to tab 0. With width 720, content 0..300 and j 0, the right
     * gap 420 beats 256, so scrollX over 360 starts the switch.
     */
    public boolean trySnapBack() {
        if (mState != 0 || albumSetPage.isPickerPage()) {
            return false;
        }
        int i = getWidth();
        RectF rectf = mScrollController.computeBounds();
        float f = Math.round(rectf.left);
        float f1 = Math.round(rectf.right);
        int j = AlbumSetPage.clampHalfDiff((int) (f1 - f), i);
        if (j + 256 < i - f1 && scrollX > i / 2) {
            mState = 3;
            albumSetPage.pageActions[albumSetPage.currentTab]
                    .startRotation();
            mScrollController.scrollToX(i - scrollX);
            return true;
        }
        if (j + 256 < f && scrollX < i / 2) {
            mState = 4;
            albumSetPage.pageActions[albumSetPage.currentTab]
                    .startRotation();
            mScrollController.scrollToX(-scrollX);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void stopAnimation() {
        mScrollController.finishAnimation();
        mState = 0;
    }

    /**
     * The state is cleared before posting, and the old state (3, 4 or 0) travels as arg1 of
     * message 2.
     */
    @Override
    public void onAnimationDone() {
        int i = mState;
        mState = 0;
        albumSetPage.handler.sendMessage(
                albumSetPage.handler.obtainMessage(2, i, 0));
    }

    @Override
    public void resetScroll() {
        mScrollController.setViewSize(getWidth(), getHeight());
    }

    /**
     * Keys the repository by the identity hash code of the current tab's anchor; null when the tab
     * has no media set or the set has no anchor.
     */
    @Override
    public PositionRepository$Position getAnchorPosition() {
        PositionRepository$Position position = null;
        if (albumSetPage.mediaSets[albumSetPage.currentTab] != null
                && albumSetPage.mediaSets[albumSetPage.currentTab]
                        .getAnchor() != null) {
            Long long1 = Long.valueOf(System.identityHashCode(albumSetPage.mediaSets[albumSetPage.currentTab]
                    .getAnchor()));
            position = PositionRepository.getInstance(albumSetPage.galleryContext)
                    .get(long1);
        }
        return position;
    }

    @Override
    public void setScrollX(int i) {
        scrollX = i;
    }

    @Override
    public void enterLockedState() {
        mState = 5;
    }

    @Override
    public boolean isBusy() {
        return mState != 0;
    }

    final AlbumSetPage albumSetPage;
    private final float matrix[];
    private final GestureDetector mGestureDetector;
    private final HorizonScrollController mScrollController;
    // 0 when idle; 3 and 4 while switching tabs; 5 after enterLockedState()
    private int mState;
    private boolean mIgnoreTouch;
}
