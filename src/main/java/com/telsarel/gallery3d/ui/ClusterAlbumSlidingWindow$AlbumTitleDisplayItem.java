/*
 * Draws a cluster header row as two text textures: a title and a smaller subtitle to its right,
 * placed inside the owning window's title area. setOffset must run first, because it builds both
 * textures from the item; until then layout draws nothing and returns 0. layout also rebuilds the
 * textures through setOffset whenever the window's screenWidth differs from the width recorded at
 * the last build. Fonts, spacing, sizes and the pressed index all come from the
 * ClusterAlbumSlidingWindow, and no bitmap is decoded for this slot.
 */
package com.telsarel.gallery3d.ui;

import android.graphics.Bitmap;

import com.telsarel.gallery3d.data.MediaItem;
import com.telsarel.gallery3d.util.ThreadPool$JobContext;

public class ClusterAlbumSlidingWindow$AlbumTitleDisplayItem extends WindowSlot {
	final ClusterAlbumSlidingWindow window;
	private StringTexture titleTexture;
	private StringTexture subtitleTexture;
	private int lastWidth;
	private String dateText;

	public ClusterAlbumSlidingWindow$AlbumTitleDisplayItem(final ClusterAlbumSlidingWindow window, final int index, final MediaItem item) {
		super(window, index, item);
		this.dateText = "";
		this.window = window;
	}

	/**
	 * The title may use all the width left beside the time label. The subtitle gets only what
	 * remains after the title's measured width, so the title must be built first.
	 */
	private void layoutTexts(final String title, final String subtitle) {
		this.titleTexture = StringTexture.newInstance(title, this.window.titleFontSize, -12895429, this.window.screenWidth - this.window.timeLabelSpec.labelWidth, false);
		this.subtitleTexture = StringTexture.newInstance(subtitle, this.window.subtitleFontSize, -5395795, this.window.screenWidth - this.window.timeLabelSpec.labelWidth - this.titleTexture.getWidth(), false);
	}

	@Override
	public int layout(final GLCanvas canvas, final int pass, final AbsLayout rootPane) {
		// Nothing is drawn until setOffset has built the textures.
		if (this.titleTexture == null) {
			return 0;
		}
		final int maxWidth = this.window.screenWidth - this.window.timeLabelSpec.labelWidth;
		final int maxHeight = ClusterAlbumSlidingWindow.titleAreaHeight;
		if (this.window.screenWidth != this.lastWidth) {
			// Doubling offsetY matches the h / 2 that setOffset passes to the base class, so only
			// the width part changes here.
			this.setOffset(this.window.screenWidth, this.offsetY * 2);
		}
		int n = 0;
		if (pass == 0) {
			// Centres the title in the title area, then takes off two vertical paddings. For
			// example, area 60, title 20 and padding 4 give (60 - 20) / 2 - 8 = 12.
			final int bigVSpacing = (ClusterAlbumSlidingWindow.titleAreaHeight - this.titleTexture.getHeight()) / 2 - 2 * this.window.timeLabelSpec.verticalPadding;
			final int left = -maxWidth / 2;
			final int top = -maxHeight / 2;
			final int s = this.window.timeLabelSpec.spacing;
			final int timeRight = maxWidth + this.window.timeLabelSpec.timeOffset;
			final int titleLeftMargin = this.window.timeLabelSpec.titleLeftMargin;
			final int itemY = top + titleLeftMargin;
			this.titleTexture.draw(canvas, left, itemY + bigVSpacing);
			this.subtitleTexture.draw(canvas, left + this.titleTexture.getWidth() + s * 3, itemY + bigVSpacing + this.titleTexture.getHeight() - this.subtitleTexture.getHeight() - this.window.timeLabelSpec.subtitleOffset);
			// Only pass 0 draws anything. It returns 1 when this slot is the window's pressed
			// slot, and 0 in every other case.
			if (this.window.pressedIndex == this.index) {
				n = (0x0 | 0x1);
			}
		}
		return n;
	}

	@Override
	public Bitmap decodeBitmap(final ThreadPool$JobContext jc) {
		return null;
	}

	@Override
	public int getDefaultMode() {
		return DisplayItem.alternateMode;
	}

	@Override
	public long getTimestamp() {
		return super.getTimestamp();
	}

	@Override
	public void setOffset(final int w, final int h) {
		// Skips a zero size, or one whose width and height have opposite signs.
		if (w * h <= 0) {
			return;
		}
		final boolean newContent = w != this.offsetX || h != this.offsetY;
		this.lastWidth = this.window.screenWidth;
		super.setOffset(this.window.screenWidth, h / 2);
		if (newContent && this.item != null) {
			if (this.item.getMimeType() != null && !"".equals(this.item.getMimeType())) {
				this.dateText = this.item.getMimeType();
			} else {
				this.dateText = "01-1970";
			}
			String sub;
			// A fileSize of 0, or one that matches none of the window's todayDay, yesterdayDay and
			// twoDaysAgoDay, keeps the item's own subtitle. A match picks the fixed label for that
			// day.
			if (this.item.fileSize == 0L) {
				sub = this.item.subtitle;
			} else if (this.item.fileSize == ClusterAlbumSlidingWindow.todayDay) {
				sub = "\u4eca\u5929";
			} else if (this.item.fileSize == ClusterAlbumSlidingWindow.yesterdayDay) {
				sub = "\u6628\u5929";
			} else if (this.item.fileSize == ClusterAlbumSlidingWindow.twoDaysAgoDay) {
				sub = "\u524d\u5929";
			} else {
				sub = this.item.subtitle;
			}
			this.layoutTexts(this.dateText, sub);
		}
	}

	@Override
	public void onRecycle() {
	}

	@Override
	public void activate() {
	}
}
