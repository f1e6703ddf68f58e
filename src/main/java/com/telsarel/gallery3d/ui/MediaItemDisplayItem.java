/*
 * Shows one media item's thumbnail in a slot of a NetAlbumSetSlidingWindow. startLoading submits
 * the item's image request to the window's thread pool with this object as listener. onFutureDone
 * then posts this item to the window handler. applyThumbnail takes the finished bitmap,
 * center-crops large ones, and passes it to setBitmap. onBitmapUpdated counts down the window's
 * pending loads for active slots and swaps the loading texture for a bitmap texture. layout draws
 * the current texture, plus overlay data from the slot's AlbumSetEntry.
 */
package com.telsarel.gallery3d.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.telsarel.gallery3d.app.TLog;
import com.telsarel.gallery3d.data.MediaItem;
import com.telsarel.gallery3d.data.Path;
import com.telsarel.gallery3d.util.Future;
import com.telsarel.gallery3d.util.FutureListener;
import com.telsarel.gallery3d.util.GalleryUtils;

class MediaItemDisplayItem extends AbstractDisplayItem implements FutureListener {

	final NetAlbumSetSlidingWindow window;
	final long version;
	private final int slotIndex;
	private final int slotPosition;
	private final int mediaType;
	/**
	 * Both flags are fixed at construction; isGif holds only for media type 2 whose title ends in
	 * ".gif", compared case-sensitively.
	 */
	private final boolean isPanorama;
	private final boolean isGif;
	/**
	 * Set once the loading texture has been drawn, so a bitmap that arrives later fades in rather
	 * than replacing it outright.
	 */
	private boolean isFadingIn;
	private Future future;
	private Texture texture;

	public MediaItemDisplayItem(NetAlbumSetSlidingWindow slidingwindow, int i, int j,
			MediaItem mediaitem) {
		super(mediaitem);
		window = slidingwindow;
		slotIndex = i;
		slotPosition = j;
		mediaType = mediaitem.getMediaType();
		version = mediaitem.getDataVersion();
		boolean gif = false;
		if (mediaType == 2 && mediaitem != null && mediaitem.title != null) {
			gif = mediaitem.title.endsWith(".gif");
		}
		isGif = gif;
		isPanorama = GalleryUtils.isPanorama(mediaitem);
		// Every item starts on the window's shared loading texture until its bitmap arrives.
		setTexture(window.loadingTexture);
	}

	private void setTexture(Texture texture) {
		this.texture = texture;
	}

	final void applyThumbnail() {
		if (future != null) {
			// The field is cleared before reading, so a repeated call does nothing.
			Future future1 = future;
			future = null;
			Bitmap bitmap = (Bitmap) future1.get();
			if (bitmap != null) {
				int srcw = bitmap.getWidth();
				int srch = bitmap.getHeight();
				if (mItem != null) {
					if (srch < 0 || srcw < 0) {
						setBitmap(bitmap, future1.isCancelled());
					}  else if(srcw > 550 || srch > 365){
						int srcwh = Math.min(srcw, srch);
						int dstwh = srcwh * 2 / 3;
						float scale = Math.max((float) srcwh / bitmap.getWidth(),
								(float) srcwh / bitmap.getHeight());
						Bitmap target = Bitmap.createBitmap(srcwh, dstwh, bitmap.getConfig());
						int width = Math.round(scale * bitmap.getWidth());
						int height = Math.round(scale * bitmap.getHeight());
						Canvas canvas = new Canvas(target);
						canvas.translate((srcwh - width) / 2f, (dstwh - height) / 2f);
						canvas.scale(scale, scale);
						// Paint flags 6 combine bitmap filtering and dithering.
						canvas.drawBitmap(bitmap, 0, 0, new Paint(6));
						// Only the cropped copy is kept; the source is recycled once drawn into
						// it.
						bitmap.recycle();
						setBitmap(target, future1.isCancelled());
					} else {
						setBitmap(bitmap, future1.isCancelled());
					}
				} else {
					// With no item left, the bitmap is recycled and null is passed on.
					bitmap.recycle();
					setBitmap(null, future1.isCancelled());
				}
			} else {
				setBitmap(bitmap, future1.isCancelled());
			}
		}
	}

	@Override
	public void startLoading() {
		// Size argument is the item's width, or indexInSet when the width is 0.
		int i = mItem.width == 0 ? mItem.indexInSet : mItem.width;
		// The pool calls onFutureDone on completion; the future is kept for applyThumbnail.
		future = window.threadPool.submit(mItem.requestImage(1,
				window.handler, mItem.title, i), this);
	}

	@Override
	public void stopLoading() {
		// The future stays referenced after cancel, so applyThumbnail can still run and report it
		// as cancelled.
		if (future != null) {
			future.cancel();
		}
	}

	@Override
	protected void onBitmapUpdated(Bitmap bitmap) {
		// Only active slots count toward pendingCount; the one that brings it to zero triggers
		// onLoadingFinished.
		if (window.isActiveSlot(slotIndex)) {
			window.pendingCount--;
			if (window.pendingCount == 0) {
				window.onLoadingFinished();
			}
		}
		// A null bitmap leaves the current texture, normally the loading one, in place.
		if (bitmap != null) {
			BitmapTexture bitmaptexture = new BitmapTexture(bitmap, false);
			bitmaptexture.setThrottled(true);
			if (isFadingIn) {
				setTexture(new FadeInTexture(-4795678, bitmaptexture));
			} else {
				setTexture(bitmaptexture);
			}
			if (window.listener != null) {
				window.listener.onContentInvalidated();
			}
		}
	}

	@Override
	public void onFutureDone(Future future1) {
		// Runs on the loading thread; posting this item to the window handler moves the result
		// handling onto the handler's thread.
		window.handler.sendMessage(window.handler.obtainMessage(
				-4795678, this));
	}

	@Override
	public int layout(GLCanvas canvas, int index, AbsLayout layout) {
		int left = offsetX;
		int mediaSetType;
		int rotation;
		int cacheFlag;
		// Entries form a ring indexed by slot modulo its length; slot 25 with 16 entries reads
		// entry 9.
		AlbumSetEntry entry = window.entries[slotIndex % window.entries.length];
		if (entry == null) {
		    TLog.w("AlbumSetSlidingWindow", "here,mediaset must not be null!");
		    return 0;
        }
        window.typeIcon = window.iconProvider.getIcon(entry.mediaType);
        Path path = entry.path;
        // Only the first position in a slot carries the entry's rotation, source type and cache
        // flag; others draw with zeros.
        if (slotPosition == 0) {
            rotation = entry.rotation;
            mediaSetType = entry.sourceType;
            cacheFlag = entry.cacheFlag;
        } else {
            mediaSetType = 0;
            rotation = 0;
            cacheFlag = 0;
        }
        window.slotWidth = offsetX;
        int height = ((NetSlotSetView$Layout) layout).spec.slotHeight;
        // Source type 2 enables one overlay, and also a second one when the cache flag is not 3.
        window.renderer.drawWithOverlay(canvas, texture, left, height, getChildCount(), path,
                rotation, isGif, mediaType, isPanorama, window.labelSpec.labelHeight, mediaSetType == 2,
				mediaSetType == 2 && cacheFlag != 3, -height / 2, window.typeIcon != null);
		if (texture == window.loadingTexture) {
			isFadingIn = true;
		}
		// Returns 2 while a fade-in texture is still animating, otherwise 0.
		return ((texture instanceof FadeInTexture) ? ((FadeInTexture) texture).isAnimating() : false) ? 2 : 0;
	}

	@Override
	public String toString() {
		return String.format("GalleryDisplayItem(%s, %s)", slotIndex,
				slotPosition);
	}
}
