/*
 * Mirrors the source through a GL copy with swapped texture edges where the phone supports it, or
 * through a scaled bitmap otherwise. The target keeps the source's size.
 */
package com.telsarel.photoeditor.filters;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.telsarel.camera.PhoneProperty;
import com.telsarel.photoeditor.BitmapUtils;
import com.telsarel.photoeditor.Photo;

/**
 * Mirrors the photo: flipX swaps left and right, flipY swaps top and bottom. The size stays.
 */
public class FlipFilter extends Filter {

	private boolean flipX;
	private boolean flipY;

	public void setFlip(boolean flipX, boolean flipY) {
		this.flipX = flipX;
		this.flipY = flipY;
		markDirty();
	}

	@Override
	public void apply(Photo sourcePhoto, Photo targetPhoto) {
		int width = sourcePhoto.getWidth();
		int height = sourcePhoto.getHeight();
		if (PhoneProperty.getInstance().supportsGlRotation()) {
			// Swapping the edges, as left 1 and right 0, makes copyRegion sample the region
			// backwards, which mirrors it.
			float left = flipX ? 1 : 0;
			float right = flipX ? 0 : 1;
			float top = flipY ? 1 : 0;
			float bottom = flipY ? 0 : 1;
			FilterPasses.copyRegion(sourcePhoto, targetPhoto, left, top, right, bottom, width, height);
		} else {
			Bitmap bmp = sourcePhoto.toBitmap();
			if (bmp == null) {
				return;
			}
			Matrix matrix = new Matrix();
			// A scale of -1 on an axis mirrors the bitmap along that axis.
			matrix.setScale(flipX ? -1 : 1, flipY ? -1 : 1);
			Bitmap flipped = BitmapUtils.createBitmap(bmp, 0, 0, width, height, matrix);
			FilterPasses.upload(flipped, targetPhoto);
			bmp.recycle();
			flipped.recycle();
		}
		targetPhoto.setWidth(width);
		targetPhoto.setHeight(height);
	}
}
