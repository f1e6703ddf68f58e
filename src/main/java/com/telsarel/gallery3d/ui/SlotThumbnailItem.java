package com.telsarel.gallery3d.ui;

import android.graphics.Bitmap;
import android.os.Handler;

import com.telsarel.gallery3d.data.MediaItem;
import com.telsarel.gallery3d.data.Path;
import com.telsarel.gallery3d.util.Future;
import com.telsarel.gallery3d.util.FutureListener;

/**
 * What MediaDisplayItem and WindowSlot share: one photo slot of an album window whose thumbnail
 * load comes back on the window's handler (message 2, applyFuture), drawn through the window's
 * selection drawer on a placeholder texture until the picture is there.
 */
public abstract class SlotThumbnailItem extends AbstractDisplayItem implements FutureListener {
    static final int MSG_BITMAP_LOADED = 2;

    public final int index;
    private final int mediaType;
    private final boolean isGif;
    Future future;
    Texture texture;
    boolean fadeIn;

    SlotThumbnailItem(int index, MediaItem item) {
        super(item);
        this.index = index;
        mediaType = item == null ? 1 : item.getMediaType();
        isGif = mediaType == 2 && item != null && item.title != null
                && item.title.endsWith(".gif");
    }

    /** The window's handler, on which loads come back. */
    abstract Handler windowHandler();

    /** The window's selection drawer (null: the picture is drawn plainly). */
    abstract SelectionDrawer selectionDrawer();

    /** The slot the window shows pressed. */
    abstract int pressedIndex();

    /** What the slot shows until its picture is there. */
    abstract Texture placeholderTexture();

    @Override
    public void stopLoading() {
        if (future != null) future.cancel();
    }

    /**
     * On a worker thread: hands the result to the window's handler.
     */
    @Override
    public void onFutureDone(Future future) {
        Handler handler = windowHandler();
        handler.sendMessage(handler.obtainMessage(MSG_BITMAP_LOADED, this));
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
        SelectionDrawer drawer = selectionDrawer();
        if (drawer != null) {
            drawer.draw(canvas, texture, width, height, getChildCount(), path,
                    index, isGif, mediaType, false, 0, mediaType == 4, false);
        } else {
            texture.draw(canvas, -width / 2, -height / 2, width, height);
        }
        int flags = 0;
        if (texture == placeholderTexture()) {
            fadeIn = true;
        } else if (texture instanceof FadeInTexture
                && ((FadeInTexture) texture).isAnimating()) {
            flags |= 2;
        }
        if (pressedIndex() == index) flags |= 1;
        return flags;
    }
}
