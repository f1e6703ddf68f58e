/*
 * Tracks the load life cycle of one media item's bitmap for display, leaving the actual loading to
 * subclasses. activate starts a load only from the initial state, and deactivate stops only a load
 * in progress. Subclasses report results through setBitmap, which records loaded or failed and
 * passes the bitmap on through onBitmapUpdated. release drops the bitmap, or, if a load is
 * pending, marks the item so that later results are ignored.
 */
package com.telsarel.gallery3d.ui;

import android.graphics.Bitmap;

import com.telsarel.gallery3d.data.MediaItem;

public abstract class AbstractDisplayItem extends DisplayItem {
    private static final int ITEM_STATE_INITIAL = 0x01;
    private static final int ITEM_STATE_LOADED  = 0x02;
    private static final int ITEM_STATE_LOADING = 0x04;
    // loading was stopped before it finished
    private static final int ITEM_STATE_STOPPED = 0x08;
    private static final int ITEM_STATE_FAILED  = 0x10;
    /**
     * Loading or stopped: a request was issued and no result has arrived yet. Both release and
     * isActive test this mask.
     */
    private static final int PENDING_STATE_MASK = ITEM_STATE_LOADING | ITEM_STATE_STOPPED;

    private int mState = ITEM_STATE_INITIAL;
    private Bitmap mBitmap;
    private boolean mActive = false;
    private boolean mReleased = false;
    
    /**
     * A value of -1 means the rotation has not been read yet; getChildCount fills it lazily from
     * the item.
     */
    private int mDegrees = -1;
    protected final MediaItem mItem;
    
    public AbstractDisplayItem(MediaItem item) {
        mItem = item;
        // A missing item can never load, so it starts failed and activate will not call
        // startLoading.
        if (null == item) {
            mState = ITEM_STATE_FAILED;
        }
    }
    
    /*judge whether the item is in this state*/
    private boolean hasState(int state) {
        return (mState & state) != 0;
    }
    
    protected abstract void startLoading();
    protected abstract void stopLoading();
    protected abstract void onBitmapUpdated(Bitmap bitmap);
    
    protected void setBitmap(Bitmap bitmap, boolean directSet) {
        // After release with a pending load, late results are dropped.
        if (mReleased) return;
        // A direct null resets the state to initial rather than failed, so an active item starts a
        // fresh load at once through activate.
        if (directSet && bitmap == null) {
            mState = ITEM_STATE_INITIAL;
            if (mActive) activate(); //actually this means load again
            return;
        }
        mBitmap = bitmap;
        mState = (bitmap != null) ? ITEM_STATE_LOADED : ITEM_STATE_FAILED;
        // Called for its side effect of caching the rotation before onBitmapUpdated sees the new
        // bitmap.
        getChildCount();
        onBitmapUpdated(mBitmap);
    }
    
    @Override
    public long getItemId() {
        // Keyed by the identity of the path object, not its contents; a null item falls back to
        // this object's identity.
        return (mItem != null) ? 
                System.identityHashCode(mItem.getPath()) : System.identityHashCode(this);
    }

    @Override
    public int getChildCount() {
        if (mDegrees < 0 && mItem != null) mDegrees = mItem.getRotation();
        // A negative rotation, including an unread one with no item, reports 0.
        return mDegrees < 0 ? 0 : mDegrees;
    }

    public void activate() {
        mActive = true;
        // Only the initial state starts a load; loaded, failed, loading or stopped items just
        // become active.
        if (mState != ITEM_STATE_INITIAL) return;
        mState = ITEM_STATE_LOADING;
        startLoading();
    }

    public void deactivate() {
        mActive = false;
        // Only an in-flight load is stopped, while mActive is cleared in every case.
        if (mState != ITEM_STATE_LOADING) return;
        mState = ITEM_STATE_STOPPED;
        stopLoading();
    }

    public void release() {
        // With nothing pending the bitmap is dropped; otherwise the pending load is stopped and
        // later setBitmap calls are ignored.
        if (!hasState(PENDING_STATE_MASK)) {
            if (mBitmap != null) mBitmap = null;
        } else {
            mReleased = true;
            deactivate();
        }
    }
    
    public boolean isActive(){
    	// True only while the item is active with a load requested and not yet answered.
    	return (mActive && hasState(PENDING_STATE_MASK));
    }
}
