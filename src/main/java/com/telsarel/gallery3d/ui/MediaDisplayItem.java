package com.telsarel.gallery3d.ui;

import android.graphics.Bitmap;
import android.os.Handler;

import com.telsarel.gallery3d.data.MediaItem;

/**
 * One photo slot of a NetAlbumView. Activated, it loads the item's thumbnail through the window's
 * thumbnail limiter; the result comes back on the window's handler (message 2, applyFuture). It
 * draws through the window's selection drawer, on the loading colour until the picture is there.
 */
public class MediaDisplayItem extends SlotThumbnailItem {
    private final NetAlbumSlidingWindow window;

    public MediaDisplayItem(NetAlbumSlidingWindow window, int index, MediaItem item) {
        super(index, item);
        this.window = window;
        // The slot shows the loading colour before any load starts.
        setTexture(window.loadingTexture);
    }

    @Override
    Handler windowHandler() {
        return window.handler;
    }

    @Override
    SelectionDrawer selectionDrawer() {
        return window.selectionDrawer;
    }

    @Override
    int pressedIndex() {
        return window.pressedIndex;
    }

    @Override
    Texture placeholderTexture() {
        return window.loadingTexture;
    }

    public void setTexture(Texture texture) {
        this.texture = texture;
    }

    /**
     * When the item was taken; 0 without an item.
     */
    public long getDate() {
        return mItem == null ? 0 : mItem.dateTaken;
    }

    @Override
    public void startLoading() {
        // Needs mItem. The window handler and index go with the request, so the reply can be
        // matched to this slot.
        future = window.thumbnailLimiter.submit(
                mItem.requestImage(2, window.handler, index), this);
    }

    /**
     * A picture of the active range counts off the window's pending loads; once none is left the
     * items around the active range may load.
     */
    @Override
    protected void onBitmapUpdated(Bitmap bitmap) {
        // The count drops even when the bitmap is null, so a failed load does not hold back the
        // items around the active range.
        boolean active = window.isInActiveRange(index);
        if (active) {
            --window.pendingCount;
            // Activation happens only when the count reaches exactly zero.
            if (window.pendingCount == 0) {
                window.activateActiveItems();
            }
        }
        if (bitmap == null) return;
        BitmapTexture bitmapTexture = new BitmapTexture(bitmap, false);
        bitmapTexture.setThrottled(true);
        // With fadeIn, the picture fades in from the loading colour.
        setTexture(fadeIn ? new FadeInTexture(0xFFB6D2E2, bitmapTexture) : bitmapTexture);
        // Only pictures of the active range tell the listener.
        if (window.listener != null && active) {
            window.listener.onActiveItemLoaded();
        }
    }

    @Override
    public String toString() {
        return String.format("MediaDisplayItem[%s]", index);
    }
}
