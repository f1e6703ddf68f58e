/*
 * A texture that fills a rectangle with one fixed color. Its size defaults to 1 by 1 and is used
 * when draw gets no size, and opacity comes from Utils.isOpaque on the color.
 */
package com.telsarel.gallery3d.ui;

import com.android.gallery3d.common.Utils;

public class ColorTexture implements Texture {

	private final int color;
	private int width;
	private int height;

	public ColorTexture(int color) {
		this.color = color;
		width = 1;
		height = 1;
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	@Override
	public void draw(GLCanvas canvas, int x, int y) {
		draw(canvas, x, y, width, height);
	}

	@Override
	public void draw(GLCanvas canvas, int x, int y, int w, int h) {
		canvas.fillRect(x, y, w, h, color);
	}

	@Override
	public boolean isOpaque() {
		return Utils.isOpaque(color);
	}

	@Override
	public int getHeight() {
		return height;
	}

	@Override
	public int getWidth() {
		return width;
	}
}
