/*
 * Cuts the crop region out of the source, through a GL copy where the phone supports it or through
 * a bitmap otherwise. It then sets the target's size to the cut size.
 */
package com.telsarel.photoeditor.filters;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.telsarel.camera.PhoneProperty;
import com.telsarel.photoeditor.Photo;

/**
 * Cuts out the crop bounds, given as fractions (0..1) of the source's width and height with the
 * top at 0. With no bounds the whole source is copied.
 */
public class CropFilter extends Filter {

	private RectF bounds;

	public void setCropBounds(RectF bounds) {
		this.bounds = bounds == null ? null : new RectF(bounds);
		markDirty();
	}

	@Override
	public void apply(Photo sourcePhoto, Photo targetPhoto) {
		RectF crop = new RectF(0, 0, 1, 1);
		// The bounds are clipped to the photo; bounds that miss it entirely crop nothing.
		if (bounds != null && !crop.intersect(bounds)) {
			crop.set(0, 0, 1, 1);
		}
		// Example: a 1000x800 source with a crop 0.5 wide gives 500. The floor of 1 keeps a tiny
		// crop from producing zero.
		int width = Math.max(1, Math.round(sourcePhoto.getWidth() * crop.width()));
		int height = Math.max(1, Math.round(sourcePhoto.getHeight() * crop.height()));
		if (PhoneProperty.getInstance().supportsGlCopy()) {
			FilterPasses.copyRegion(sourcePhoto, targetPhoto, crop.left, crop.top, crop.right, crop.bottom,
					width, height);
		} else {
			Bitmap bmp = sourcePhoto.toBitmap();
			if (bmp == null) {
				return;
			}
			// The start is kept inside the bitmap and the size trimmed to what remains past it, so
			// createBitmap is asked for a region in range.
			int x = Math.min(bmp.getWidth() - 1, Math.round(bmp.getWidth() * crop.left));
			int y = Math.min(bmp.getHeight() - 1, Math.round(bmp.getHeight() * crop.top));
			width = Math.min(width, bmp.getWidth() - x);
			height = Math.min(height, bmp.getHeight() - y);
			Bitmap cropped = Bitmap.createBitmap(bmp, x, y, width, height);
			FilterPasses.upload(cropped, targetPhoto);
			if (cropped != bmp) {
				cropped.recycle();
			}
			bmp.recycle();
		}
		targetPhoto.setWidth(width);
		targetPhoto.setHeight(height);
	}
}
