package com.valtetor.filter;

import android.graphics.Bitmap;

/**
 * An image in memory for the CPU filters: width by height pixels, row by row from the top-left,
 * each an ARGB int as Bitmap.getPixels gives it.
 */
public class QImage
{
	public int width;
	public int height;
	public int[] pixels;

	/**
	 * An empty (transparent) image of the given size.
	 */
	public QImage(int width, int height)
	{
		this.width = width;
		this.height = height;
		// Pixel (x, y) is at index y * width + x; e.g. a 4x3 image has 12 ints, and (1, 2) is at
		// index 9.
		this.pixels = new int[width * height];
	}

	/**
	 * A copy of the bitmap's pixels; the bitmap is left as it is.
	 */
	public QImage(Bitmap bitmap)
	{
		this(bitmap.getWidth(), bitmap.getHeight());
		// The stride equals width, so rows are packed with no gap between them.
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}

	/**
	 * A new ARGB_8888 bitmap holding this image's pixels.
	 */
	public Bitmap toBitmap()
	{
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
