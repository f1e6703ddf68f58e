/*
 * Holds one media item of an album's sliding window and loads its thumbnail on the window's thread
 * pool. startLoading either uses a bitmap from the window's thumbnail cache or submits a job whose
 * listener is this item. onFutureDone posts message 0 with this item to the window's handler, and
 * applyFuture caches the result and passes it to setBitmap. onBitmapUpdated wraps the bitmap in a
 * texture and keeps the window's activeRequestCount in step. layout then draws that texture
 * through the window's renderer.
 */
package com.telsarel.gallery3d.ui;

import com.telsarel.gallery3d.util.ThreadPool$Job;
import com.telsarel.gallery3d.util.ThreadPool$JobContext;
import android.graphics.Bitmap;

import com.android.gallery3d.common.BitmapUtils;
import com.telsarel.gallery3d.data.MediaItem;
import com.telsarel.gallery3d.data.Path;
import com.telsarel.gallery3d.util.Future;
import com.telsarel.gallery3d.util.FutureListener;
import com.telsarel.gallery3d.util.GalleryUtils;
import com.telsarel.gallery3d.util.ThreadPool;

class AlbumDisplayItem extends AbstractDisplayItem
        implements FutureListener, ThreadPool$Job {

    final AlbumSlidingWindow window;
    private Future future;
    private String label = null;
    private Texture texture;
    private boolean fadeIn;
    private final int mediaType;
    private boolean isSpecial;
    private boolean isGif;

    public boolean pending = false;
    public int priority = 1;
    public final int index;

    public AlbumDisplayItem(AlbumSlidingWindow window,
                      int index, MediaItem item) {
        super(item);
        this.window = window;
        // A null item counts as media type 1, and isGif stays false because it also tests item !=
        // null.
        this.mediaType = (item == null)
                ? 1
                : item.getMediaType();
        this.index = index;
        this.isSpecial = GalleryUtils.isSpecialItem(item);
        // Only media type 2 with a title ending in lowercase ".gif" counts as a GIF, so "a.GIF"
        // does not.
        isGif = mediaType == 2 && item != null
                && item.title != null && item.title.endsWith(".gif") ? true
                : false;
        // The loading texture is shown until a bitmap arrives, and layout checks for it to decide
        // on fade-in.
        setTexture(window.loadingTexture);
    }

    @Override
    public int layout(
            GLCanvas canvas, int rotate, AbsLayout layout) {
        int tw = this.texture.getWidth();
        int th = this.texture.getHeight();
        int offsetX = this.offsetX;
        int offsetY = this.offsetY;

        // Fits the texture inside offsetX by offsetY and keeps its aspect ratio: a 200x100 texture
        // in a 100x100 box gives min(0.5, 1.0) = 0.5, so w=100 and h=50.
        float scale = Math.min((float) offsetX / tw, (float) offsetY / th);

        int w = (int) Math.floor(tw * scale);
        int h = (int) Math.floor(th * scale);

        Path path = null;
        int flag = 0;

        // Nothing is drawn unless rotate is 0, and then the returned flag stays 0.
        if (rotate == 0) {
            if (this.mItem != null) {
                path = this.mItem.getPath();

                // For media type 4 the label comes from detail 8. Once a non-null value is found
                // it is kept and not queried again.
                if (null == label && mediaType == 4) {
                    Object obj = mItem.getDetails(0).getDetail(8);
                    if (obj != null)
                        label = String.valueOf(obj);
                }
            }

            if (label != null) {
                window.renderer.renderSlotWithLabel(canvas, texture, w, h, getChildCount(), path,
                            mediaType, isSpecial, label);
            } else {
                window.renderer.renderSlot(canvas, texture, w, h, getChildCount(), path,
                        isGif, mediaType, isSpecial);
            }

            // Drawing the loading texture marks the item, so its real bitmap later arrives wrapped
            // in a FadeInTexture.
            if (this.texture == window.loadingTexture) this.fadeIn = true;
            // Flag bit 1 means this slot has the window's focus; bit 2 means its fade-in is still
            // animating.
            if (window.focusIndex == index) flag |= 1;
            if (this.texture instanceof FadeInTexture) {
                if (((FadeInTexture) texture).isAnimating())
                    flag |= 2;
            }
        }

        return flag;
    }

    @Override
    public Bitmap run(ThreadPool$JobContext jc) {
        Bitmap bitmap = (Bitmap) mItem.requestImage(
                2,
                window.handler, index).run(jc);
        if (bitmap != null) {
            bitmap = BitmapUtils.b(bitmap, window.thumbnailSize, true);
        }
        return bitmap;
    }

    @Override
    public void startLoading() {
        // With a positive thumbnail size, a cached bitmap for the path is used at once with no
        // job. Otherwise this item is both job and listener. With size zero or less, the item's
        // own request job is submitted unchanged.
        if (window.thumbnailSize > 0) {
            Path path = mItem.getPath();
            if (window.thumbnailCache.containsKey(path)) {
                setBitmap((Bitmap)(window.thumbnailCache.get(path)), false);
            } else {
                future = window.threadPool.submit(this, this);
            }
        } else {
            future = window.threadPool.submit(mItem.requestImage(
                    2, window.handler, index), this);
        }
    }

    @Override
    protected void onBitmapUpdated(Bitmap bitmap) {
        // This local, not the field, says whether the index is an active slot. Each active slot's
        // result lowers activeRequestCount, and onActiveSlotsLoaded runs when it reaches zero.
        boolean pending = window.isActiveSlot(index);
        if (pending) {
            --window.activeRequestCount;
            if (window.activeRequestCount == 0) window.onActiveSlotsLoaded();
        }

        if (bitmap != null) {
            BitmapTexture t = new BitmapTexture(bitmap, true);
            t.setOpaque(true);
            if (fadeIn) {
                setTexture(new FadeInTexture(-14540254, t));
            } else {
                setTexture(t);
            }

            // The content listener hears only of active slots that received a non-null bitmap.
            if (window.contentListener != null && pending) {
                window.contentListener.onContentChanged();
            }
        }
    }

    public void setTexture(Texture texture) {
        this.texture = texture;
    }

    /**
     * On the handler's thread: takes the loaded picture and keeps it in the window's cache (a
     * cancelled load starts again while the item is active).
     */
    void applyFuture() {
        // Clearing future first makes a second call return early and keeps stopLoading from
        // cancelling a finished job.
        Future done = future;
        future = null;
        if (done == null) return;
        Bitmap bitmap = (Bitmap) done.get();
        // A later startLoading with a positive thumbnail size finds this bitmap under the item's
        // path.
        if (bitmap != null) window.thumbnailCache.put(mItem.getPath(), bitmap);
        setBitmap(bitmap, done.isCancelled());
    }

    @Override
    public void onFutureDone(Future future) {
        this.window.handler.sendMessage(
            window.handler.obtainMessage(0, this));
    }

    @Override
    public void stopLoading() {
        // Cancels only a job still held; does nothing after applyFuture cleared it or when the
        // bitmap came from the cache.
        if (future != null) future.cancel();
    }

    @Override
    public String toString() {
        return String.format("AlbumDisplayItem[%s]", index);
    }
};
