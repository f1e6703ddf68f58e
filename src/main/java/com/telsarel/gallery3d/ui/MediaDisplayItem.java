package com.telsarel.gallery3d.ui;

import android.graphics.Bitmap;

import com.telsarel.gallery3d.data.MediaItem;
import com.telsarel.gallery3d.data.Path;
import com.telsarel.gallery3d.util.Future;
import com.telsarel.gallery3d.util.FutureListener;

/**
 * One photo slot of a NetAlbumView. Activated, it loads the item's thumbnail through the window's
 * thumbnail limiter; the result comes back on the window's handler (message 2, applyFuture). It
 * draws through the window's selection drawer, on the loading colour until the picture is there.
 */
public class MediaDisplayItem extends AbstractDisplayItem implements FutureListener {
    static final int MSG_BITMAP_LOADED = 2;

    private final NetAlbumSlidingWindow window;
    public final int index;
    private final int mediaType;
    private final boolean isGif;
    private Future future;
    private Texture texture;
    private boolean fadeIn;

    public MediaDisplayItem(NetAlbumSlidingWindow window, int index, MediaItem item) {
        super(item);
        this.window = window;
        this.index = index;
        mediaType = item == null ? 1 : item.getMediaType();
        isGif = mediaType == 2 && item != null && item.title != null
                && item.title.endsWith(".gif");
        setTexture(window.loadingTexture);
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
        future = window.thumbnailLimiter.submit(
                mItem.requestImage(2, window.handler, index), this);
    }

    @Override
    public void stopLoading() {
        if (future != null) future.cancel();
    }

    /**
     * On a worker thread: hands the result to the window's handler.
     */
    @Override
    public void onFutureDone(Future future) {
        window.handler.sendMessage(window.handler.obtainMessage(MSG_BITMAP_LOADED, this));
    }

    /**
     * On the handler's thread: takes the loaded picture (a cancelled load starts again while the
     * item is active).
     */
    void applyFuture() {
        Future done = future;
        future = null;
        if (done == null) return;
        setBitmap((Bitmap) done.get(), done.isCancelled());
    }

    /**
     * A picture of the active range counts off the window's pending loads; once none is left the
     * items around the active range may load.
     */
    @Override
    protected void onBitmapUpdated(Bitmap bitmap) {
        boolean active = window.isInActiveRange(index);
        if (active) {
            --window.pendingCount;
            if (window.pendingCount == 0) {
                window.activateActiveItems();
            }
        }
        if (bitmap == null) return;
        BitmapTexture bitmapTexture = new BitmapTexture(bitmap, false);
        bitmapTexture.setThrottled(true);
        setTexture(fadeIn ? new FadeInTexture(0xFFB6D2E2, bitmapTexture) : bitmapTexture);
        if (window.listener != null && active) {
            window.listener.onActiveItemLoaded();
        }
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
        Path path = mItem == null ? null : mItem.getPath();
        if (window.selectionDrawer != null) {
            window.selectionDrawer.draw(canvas, texture, width, height, getChildCount(), path,
                    index, isGif, mediaType, false, 0, mediaType == 4, false);
        } else {
            texture.draw(canvas, -width / 2, -height / 2, width, height);
        }
        int flags = 0;
        if (texture == window.loadingTexture) {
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
        return String.format("MediaDisplayItem[%s]", index);
    }
}
