/*
 * Draws a texture at its preferred size, iconWidth by iconHeight, centered within the view's area
 * inside its paddings. It measures itself by asking LayoutBuilder for that same size.
 */
package com.telsarel.gallery3d.ui;

import android.graphics.Rect;

//The iconWidth and iconHeight specify the preferred size of the icon.
public class Icon extends GLView {
	private Texture content;
	private int iconWidth;
	private int iconHeight;

	@Override
	protected void render(GLCanvas canvas) {

		Rect p = paddings;
		int width = getWidth() - p.left - p.right;
		int height = getHeight() - p.top - p.bottom;
		// When the space is smaller than the icon, the offset goes negative and the icon overflows
		// equally on both sides.
		int x = p.left + (width - iconWidth) / 2;
		int y = p.top + (height - iconHeight) / 2;

		content.draw(canvas, x, y, iconWidth, iconHeight);
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		LayoutBuilder.getInstance(this).setPreferredContentSize(iconWidth, iconHeight)
				.measure(widthSpec, heightSpec);
	}
}
