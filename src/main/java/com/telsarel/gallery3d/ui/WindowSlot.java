package com.telsarel.gallery3d.ui;

import android.graphics.Bitmap;
import android.os.Handler;

import com.telsarel.gallery3d.data.MediaItem;
import com.telsarel.gallery3d.util.ThreadPool$Job;
import com.telsarel.gallery3d.util.ThreadPool$JobContext;

/**
 * One photo slot of a ClusterAlbumView. Activated, it decodes the item's thumbnail
 * (decodeBitmap) on the window's thumbnail limiter; the result comes back on the window's handler
 * (message 2, applyFuture). It draws through the window's selection drawer, on the background
 * colour until the picture is there.
 */
public class WindowSlot extends SlotThumbnailItem implements ThreadPool$Job {
    final ClusterAlbumSlidingWindow window;
    final MediaItem item;
    private BitmapTexture bitmapTexture;

    public WindowSlot(ClusterAlbumSlidingWindow window, int index, MediaItem item) {
        super(index, item);
        this.window = window;
        this.item = item;
        // Until its thumbnail arrives, the slot draws the window's background texture.
        texture = window.backgroundTexture;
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
        return window.backgroundTexture;
    }

    /**
     * When the item was taken; 0 without an item.
     */
    public long getTimestamp() {
        // Used when items are ordered or grouped by time.
        return item == null ? 0 : item.dateTaken;
    }

    /**
     * On a worker thread: the item's small thumbnail.
     */
    public Bitmap decodeBitmap(ThreadPool$JobContext jc) {
        return (Bitmap) item.requestImage(2, window.handler, index).run(jc);
    }

    @Override
    public Bitmap run(ThreadPool$JobContext jc) {
        return decodeBitmap(jc);
    }

    @Override
    public void startLoading() {
        // The slot itself is the job submitted to the limiter, so run() decodes its thumbnail.
        future = window.thumbnailLimiter.submit(this, this);
    }

    /**
     * A picture of the requested range counts off the window's active slots; once none is left
     * the slots around the range may load.
     */
    @Override
    protected void onBitmapUpdated(Bitmap bitmap) {
        boolean requested = window.isRequested(index);
        if (requested) {
            // Counted even when the decode gave no picture, so a failed thumbnail does not hold
            // back the slots around the range.
            --window.visibleTitleCount;
            if (window.visibleTitleCount == 0) {
                window.activateRemaining();
            }
        }
        // Nothing to show; the slot keeps drawing its background.
        if (bitmap == null) return;
        bitmapTexture = new BitmapTexture(bitmap, false);
        // Throttled, so that many slots arriving at once do not all upload in one frame.
        bitmapTexture.setThrottled(true);
        texture = fadeIn ? new FadeInTexture(0xFFB6D2E2, bitmapTexture) : bitmapTexture;
        // Only slots of the requested range ask for a refresh.
        if (window.listener != null && requested) {
            window.listener.onRefresh();
        }
    }

    @Override
    public void release() {
        super.release();
        onRecycle();
    }

    /**
     * The slot left the window: its picture's GL texture is freed.
     */
    public void onRecycle() {
        if (bitmapTexture != null) {
            bitmapTexture.recycle();
            bitmapTexture = null;
        }
        // Back to the background, so the slot never draws a freed texture.
        texture = window.backgroundTexture;
    }

    @Override
    public String toString() {
        return String.format("WindowSlot[%s]", index);
    }
}
