/*
 * Draws one album-set slot: the label frames, the title, the item count, owner and subtitle text,
 * and a highlight picked from the album's hidden and merged flags. layout() places every frame
 * relative to offsetX and the window's label spec. When a media set is bound and offsetX differs
 * from lastVersion, it first calls updateContent(), then draws. updateContent() reads the name,
 * count, path and hidden flag from the set and looks up the parent LocalAlbumSet's info for the
 * folder. It then rebuilds the string textures and caches title, count and offsetX so an unchanged
 * slot skips the rebuild.
 */
package com.telsarel.gallery3d.ui;

import com.android.gallery3d.common.Utils;
import com.telsarel.gallery3d.data.LocalAlbumSet;
import com.telsarel.gallery3d.data.LocalAlbumSet$AlbumSetInfo;
import com.telsarel.gallery3d.data.MediaSet;
import com.telsarel.gallery3d.data.Path;
import com.telsarel.gallery3d.util.GalleryUtils;
import com.telsarel.gallery3d.util.WhiteListUtils;

class AlbumSetDisplayItem extends DisplayItem {

	/**
	 * Owning window; it supplies slot size, padding, label spec, frames, renderer, default title
	 * and the gallery context used for lookups.
	 */
	final AlbumSetSlidingWindow window;
	/**
	 * Slot position; when it lies past the window's last valid index (window.size - 1), the
	 * fallback title is empty instead of the default title.
	 */
	private final int index;
	public AlbumSetDisplayItem(AlbumSetSlidingWindow slidingwindow, int i) {
		super();
		window = slidingwindow;
		isEmpty = false;
		// A cachedCount of 0 makes the first updateContent build the count text even if the count
		// has not changed.
		cachedCount = 0;
		cachedCacheFlag = 0;
		showBadge = false;
		index = i;
	}

	@Override
	public int layout(GLCanvas canvas, int index, AbsLayout layout) {
		// Negated half of offsetX is the left reference for every horizontal position; with
		// offsetX 200, start is -100.
		int start = -offsetX / 2;
		int startY = -window.slotSize + window.labelSpec.topMargin;
		// Text starts textSpacing inside the frame, while the frames themselves start frameGap
		// past the same edge.
		int startX = (start + window.slotSize) - window.slotPadding + window.labelSpec.textSpacing + window.labelSpec.leftMargin;
		// On screens of density 1.5 or less, the count row is nudged down one pixel.
		int offsetY = GalleryUtils.getDensity() <= 1.5F ? 1 : 0;
		titleX = (start + window.slotSize) - window.slotPadding + window.labelSpec.leftMargin + window.labelSpec.frameGap;
		titleY = startY;
		subtitleX = titleX + window.countFrameWidth + window.labelSpec.frameGap;
		subtitleY = titleY;
		countX = titleX;
		// The count row sits at the bottom of the slot: startY + slotSize - slotPadding -
		// countFrameHeight.
		countY = (startY + window.slotSize) - window.slotPadding - window.countFrameHeight + offsetY;
		// offsetX doubles as the content version: updateContent stores it in lastVersion, so only
		// a changed value triggers a rebuild, and only while a set is bound.
		if (mediaSet != null && offsetX != lastVersion) {
			updateContent();
		}

		// Each flag counts as set only when equal to 1; with both set the combined hidden-merged
		// highlight wins.
		if (albumSetInfo == null) {
			highlightType = AlbumSetSlidingWindow.HIGHLIGHT_NONE;
		} else if (albumSetInfo.hidden == 1 && albumSetInfo.merge == 1) {
			highlightType = AlbumSetSlidingWindow.HIGHLIGHT_HIDDEN_MERGED;
		} else if (albumSetInfo.hidden == 1) {
			highlightType = AlbumSetSlidingWindow.HIGHLIGHT_HIDDEN;
		} else if (albumSetInfo.merge == 1) {
			highlightType = AlbumSetSlidingWindow.HIGHLIGHT_MERGED;
		} else {
			highlightType = AlbumSetSlidingWindow.HIGHLIGHT_NONE;
		}
		// The layout must be a SlotSetView$Layout or the cast throws; its slot height also centres
		// the placeholder at -width/2.
		int width = ((SlotSetView$Layout) layout).spec.slotHeight;
		// isEmpty is true only after updateContent produced the count text "(0)"; only then does
		// the renderer draw its rotated placeholder with no texture.
		if (isEmpty) {
			window.renderer.drawRotated(canvas, null,
					offsetX, width, getChildCount(), path,
					cachedCacheFlag, false, 8,
					false, window.labelSpec.labelHeight, true, false,
					-width / 2, 0, true, showBadge, null, highlightType);
		}

		// In selection mode all three frames use the selected drawable instead of the normal one.
		if (window.renderer.selectionMode) {
			window.selectedFrame.draw(canvas, titleX, titleY, window.titleFrameWidth, window.titleFrameHeight);
			window.selectedFrame.draw(canvas, countX, countY, window.countFrameWidth, window.countFrameHeight);
			window.selectedFrame.draw(canvas, subtitleX, subtitleY, window.subtitleFrameWidth, window.subtitleFrameHeight);
		} else {
			window.frame.draw(canvas, titleX, titleY, window.titleFrameWidth, window.titleFrameHeight);
			window.frame.draw(canvas, countX, countY, window.countFrameWidth, window.countFrameHeight);
			window.frame.draw(canvas, subtitleX, subtitleY, window.subtitleFrameWidth, window.subtitleFrameHeight);
		}

		// The count sits just right of the title text. It is lowered by the title/count font-size
		// difference plus half the frame's spare height. titleTexture is built in the same
		// updateContent call as countTexture.
		if (countTexture != null) {
			countTexture.draw(canvas, startX
					+ titleTexture.getWidth() + window.labelSpec.textSpacing, startY
					+ (window.labelSpec.titleFontSize - window.labelSpec.countFontSize)
					+ (window.titleFrameHeight - window.labelSpec.titleFontSize) / 2);
		}
		if (titleTexture != null) {
			titleTexture.draw(canvas, startX,
					startY + (window.titleFrameHeight - window.labelSpec.titleFontSize) / 2);
		}
		// Owner text is bottom-aligned in the count frame, using the subtitle texture's height,
		// which is built alongside it.
		if (ownerTexture != null) {
			ownerTexture.draw(canvas, startX,
					countY + window.countFrameHeight
							- (window.labelSpec.textPadding + subtitleTexture.getHeight()));
		}
		// For merged albums the folder-path subtitle is suppressed; the owner text already shows
		// the app info there.
		if (subtitleTexture != null && highlightType != AlbumSetSlidingWindow.HIGHLIGHT_MERGED
				&& highlightType != AlbumSetSlidingWindow.HIGHLIGHT_HIDDEN_MERGED) {
			subtitleTexture.draw(canvas, startX, countY
					+ window.labelSpec.textPadding);
		}
		// The highlight is drawn on every pass, including HIGHLIGHT_NONE; the renderer decides
		// what that draws.
		window.renderer.drawHighlight(canvas, subtitleX, subtitleY, window.subtitleFrameWidth,
				window.subtitleFrameHeight, highlightType);
		// Always 0; the media item display item returns 2 while it is still fading in.
		return 0;
	}

	@Override
	public void setMediaSet(MediaSet mediaset) {
		// Only stores the set; textures refresh at the next layout and only if offsetX differs
		// from lastVersion.
		mediaSet = mediaset;
	}

	/**
	 * Returns true when the textures were rebuilt, false when name, count and offsetX all match
	 * the cached values.
	 */
	public boolean updateContent() {
		String albumName = index > window.size - 1?"":window.defaultTitle;
		// -1 stands for "no set bound" and yields the count text "(-1)".
		int itemCount = -1;
		if (mediaSet != null) {
			cachedCacheFlag = AlbumSetSlidingWindow.identifyCacheFlag(mediaSet);
			albumName = Utils.ensureNotNull(mediaSet.getName());
			itemCount = mediaSet.getMediaItemCount();
			path = mediaSet.getPath();
			showBadge = mediaSet.hidden;
		}
		if (Utils.equals(albumName, title) && itemCount == cachedCount
				&& Utils.equals(Integer.valueOf(offsetX), Integer.valueOf(lastVersion))) {
			return false;
		}
		// Count text is rebuilt on a new count or while nothing is cached. 42 gives "(42)". 99999
		// is still shown in full. 123456 becomes 123456 / 1000 = 123, giving "(123...)".
		if (itemCount != cachedCount || cachedCount == 0) {
			cachedCount = itemCount;
			StringBuilder stringbuilder = new StringBuilder();
			stringbuilder.append('(');
			if (itemCount > 99999) {
				countText = stringbuilder.append(itemCount / 1000).append(
						"...)").toString();
			} else {
				countText = stringbuilder.append(itemCount).append(')')
						.toString();
			}
		}

		title = albumName;
		// The parent of the set's path names a LocalAlbumSet; the cast requires that, and its
		// album info is keyed by the folder path.
		albumSet = (LocalAlbumSet) window.galleryContext.getDataManager().getMediaObject(path.getParent());
		albumSetInfo = albumSet.getAlbumInfo(path.getFolderPath());
		String owner = "";
		// Merged albums show their appInfo as owner; others show the whitelist display name of the
		// folder path.
		if (albumSetInfo != null && albumSetInfo.merge == 1) {
			ownerTexture = StringTexture.newInstance(albumSetInfo.appInfo,
					window.labelSpec.subtitleFontSize, 0xff585858);
		} else {
			ownerTexture = StringTexture.newInstance(WhiteListUtils.getDisplayName(path.getFolderPath()),
					window.labelSpec.subtitleFontSize, 0xff585858);
		}
		// Without album info the subtitle text stays empty.
		if (albumSetInfo != null) {
			// For type 1 only the part of the folder path before the first "&&" is shown, e.g. "a&&b"
			// gives "a".
			owner = albumSetInfo.getWhitelist() != 1 ? path.getFolderPath() : path.getFolderPath()
					.split("&&")[0];
		}
		// Count is built before the title because the title's width budget subtracts the count
		// width, two horizontal paddings and the title margin from titleFrameWidth.
		countTexture = StringTexture.newInstance(countText, window.labelSpec.countFontSize,
				0xff3b3b3b);
		titleTexture = StringTexture.newInstance(title, window.labelSpec.titleFontSize,
				0xff3b3b3b, window.titleFrameWidth - countTexture.width
						- window.labelSpec.horizontalPadding * 2 - window.labelSpec.titleMargin, false);
		// The subtitle is capped at the count frame width minus textSpacing on each side.
		subtitleTexture = StringTexture.newInstance(owner,
				window.labelSpec.subtitleFontSize, 0xff585858, window.countFrameWidth
						- window.labelSpec.textSpacing * 2, false);
		lastVersion = offsetX;
		// Only the exact text "(0)" marks the slot empty; a missing set's "(-1)" does not.
		isEmpty = "(0)".equals(countText);
		return true;

	}

	@Override
	public long getItemId() {
		// The id follows this object instance, so a new item built for the same set gets a
		// different id.
		return System.identityHashCode(this);
	}

	private boolean isEmpty;
	private String title;
	private String countText;
	private int cachedCount;
	/**
	 * offsetX value seen at the last rebuild; layout compares against it to decide whether to
	 * refresh.
	 */
	private int lastVersion;
	/**
	 * Cache flag from AlbumSetSlidingWindow.identifyCacheFlag, passed to the placeholder draw.
	 */
	private int cachedCacheFlag;
	private Path path;
	private MediaSet mediaSet;
	private StringTexture ownerTexture;
	private StringTexture subtitleTexture;
	private StringTexture titleTexture;
	private StringTexture countTexture;
	private int titleX;
	private int titleY;
	private int countX;
	private int countY;
	private int subtitleX;
	private int subtitleY;
	/**
	 * Mirrors the bound set's hidden flag and is passed to the renderer as the badge switch.
	 */
	private boolean showBadge;
	private int highlightType;
	private LocalAlbumSet albumSet;
	private LocalAlbumSet$AlbumSetInfo albumSetInfo;
}
