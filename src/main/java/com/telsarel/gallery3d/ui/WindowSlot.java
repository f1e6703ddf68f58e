package com.telsarel.gallery3d.ui;

import android.graphics.Bitmap;

import com.telsarel.gallery3d.data.MediaItem;
import com.telsarel.gallery3d.data.Path;
import com.telsarel.gallery3d.util.Future;
import com.telsarel.gallery3d.util.FutureListener;
import com.telsarel.gallery3d.util.ThreadPool$Job;
import com.telsarel.gallery3d.util.ThreadPool$JobContext;

/**
 * One photo slot of a ClusterAlbumView. Activated, it decodes the item's thumbnail
 * (decodeBitmap) on the window's thumbnail limiter; the result comes back on the window's handler
 * (message 2, applyFuture). It draws through the window's selection drawer, on the background
 * colour until the picture is there.
 */
public class WindowSlot extends AbstractDisplayItem implements FutureListener, ThreadPool$Job {
    static final int MSG_BITMAP_LOADED = 2;

    final ClusterAlbumSlidingWindow window;
    final int index;
    final MediaItem item;
    private final int mediaType;
    private final boolean isGif;
    private Future future;
    private Texture texture;
    private BitmapTexture bitmapTexture;
    private boolean fadeIn;

    public WindowSlot(ClusterAlbumSlidingWindow window, int index, MediaItem item) {
        super(item);
        this.window = window;
        this.index = index;
        this.item = item;
        mediaType = item == null ? 1 : item.getMediaType();
        isGif = mediaType == 2 && item != null && item.title != null
                && item.title.endsWith(".gif");
        texture = window.backgroundTexture;
    }

    /**
     * When the item was taken; 0 without an item.
     */
    public long getTimestamp() {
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
        future = window.thumbnailLimiter.submit(this, this);
    }

    @Override
    public void stopLoading() {
        if (future != null) future.cancel();
    }

    @Override
    public void onFutureDone(Future future) {
        window.handler.sendMessage(window.handler.obtainMessage(MSG_BITMAP_LOADED, this));
    }

    /**
     * On the handler's thread: takes the decoded picture (a cancelled load starts again while the
     * slot is active).
     */
    void applyFuture() {
        Future done = future;
        future = null;
        if (done == null) return;
        setBitmap((Bitmap) done.get(), done.isCancelled());
    }

    /**
     * A picture of the requested range counts off the window's active slots; once none is left
     * the slots around the range may load.
     */
    @Override
    protected void onBitmapUpdated(Bitmap bitmap) {
        boolean requested = window.isRequested(index);
        if (requested) {
            --window.visibleTitleCount;
            if (window.visibleTitleCount == 0) {
                window.activateRemaining();
            }
        }
        if (bitmap == null) return;
        bitmapTexture = new BitmapTexture(bitmap, false);
        bitmapTexture.setThrottled(true);
        texture = fadeIn ? new FadeInTexture(0xFFB6D2E2, bitmapTexture) : bitmapTexture;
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
        texture = window.backgroundTexture;
    }

    /**
     * Pass 0 draws the picture fitted into the slot, centred on the origin. Returns 1 when the
     * slot is pressed and 2 while the picture fades in.
     */
    @Override
    public int layout(GLCanvas canvas, int pass, AbsLayout layout) {
        if (pass != 0) return 0;
        int tw = Math.max(1, texture.getWidth());
        int th = Math.max(1, texture.getHeight());
        float scale = Math.min((float) offsetX / tw, (float) offsetY / th);
        int width = Math.round(tw * scale);
        int height = Math.round(th * scale);
        Path path = item == null ? null : item.getPath();
        if (window.selectionDrawer != null) {
            window.selectionDrawer.draw(canvas, texture, width, height, getChildCount(), path,
                    index, isGif, mediaType, false, 0, mediaType == 4, false);
        } else {
            texture.draw(canvas, -width / 2, -height / 2, width, height);
        }
        int flags = 0;
        if (texture == window.backgroundTexture) {
            fadeIn = true;
        } else if (texture instanceof FadeInTexture
                && ((FadeInTexture) texture).isAnimating()) {
            flags |= 2;
        }
        if (window.pressedIndex == index) flags |= 1;
        return flags;
    }

    @Override
    public String toString() {
        return String.format("WindowSlot[%s]", index);
    }
}
