package com.telsarel.gallery3d.ui;

import android.content.Context;

import com.telsarel.gallery3d.data.Path;

/**
 * Draws the photo slots of an album grid. In selection mode every item gets a check circle, with
 * a dot and the selected overlay on the items the SelectionManager holds.
 */
public class GridDrawer extends IconDrawer {
    protected final SelectionManager selectionManager;
    /**
     * Selection mode as read by prepareDrawing, the same for every slot of a frame.
     */
    protected boolean selectionMode;
    /**
     * Set by drawItem for the slot being drawn; drawWithOverlay and isCurrentItemSelected read it
     * afterwards, so they always reflect the last item drawn.
     */
    private boolean currentSelected;

    public GridDrawer(Context context, SelectionManager selectionManager) {
        super(context);
        this.selectionManager = selectionManager;
    }

    @Override
    public void prepareDrawing() {
        // Read once per frame, so all slots of a frame agree even if selection mode changes while
        // the frame is drawn.
        selectionMode = selectionManager.inSelectionMode();
    }

    /**
     * Whether the item is drawn with the selected overlay.
     */
    protected boolean isHighlighted(Path path) {
        // A null path is never highlighted, and the SelectionManager is not asked about it.
        return selectionMode && path != null && selectionManager.isItemSelected(path);
    }

    /**
     * Whether the items carry check marks.
     */
    protected boolean showsCheckMarks() {
        return selectionMode;
    }

    /**
     * The slot's centre is the origin; offsetY moves the item down.
     */
    private void drawItem(GLCanvas canvas, Texture content, int width, int height,
            int rotation, Path path, int mediaType, int offsetY) {
        // Example: a slot of width 100, height 80 and offsetY 10 puts the top-left corner at (-50,
        // -30).
        int x = -width / 2;
        int y = -height / 2 + offsetY;
        // Must be set before the drawing steps, since the check mark, the highlight and a later
        // drawWithOverlay depend on this item's state.
        currentSelected = isHighlighted(path);
        drawContent(canvas, content, x, y, width, height, rotation);
        drawIconOffset(canvas, width, height, mediaType, offsetY);
        if (showsCheckMarks()) {
            drawCornerMarksIndexed(canvas, currentSelected, 4, false, x, y, width, height,
                    offsetY);
        }
        // Drawn last, so the selected overlay lies over the content, the icon and the check mark.
        drawHighlight(canvas, x, y, width, height, currentSelected);
    }

    @Override
    public void draw(GLCanvas canvas, Texture content, int width, int height, int rotation,
            Path path, int index, boolean flagA, int mediaType, boolean flagB,
            int titleButtonPadding, boolean showVideoPlayButton, boolean showBookCover) {
        drawItem(canvas, content, width, height, rotation, path, mediaType, 0);
    }

    @Override
    public void drawRotated(GLCanvas canvas, Texture content, int width, int height,
            int rotation, Path path, int index, boolean flagA, int mediaType, boolean flagB,
            int titleButtonPadding, boolean showVideoPlayButton, boolean showBookCover,
            int offsetY, int titleMode, boolean isTopComplete, boolean isCornerEnabled,
            Texture topTexture, int topSize) {
        // Without its own content the slot draws topTexture in its place.
        drawItem(canvas, content != null ? content : topTexture, width, height, rotation, path,
                mediaType, offsetY);
    }

    @Override
    public void drawWithOverlay(GLCanvas canvas, Texture content, int width, int height,
            int rotation, Path path, int index, boolean flagA, int mediaType, boolean flagB,
            int barHeight, boolean showVideoPlayButton, boolean showBookCover, int offsetY,
            boolean isCornerEnabled) {
        drawItem(canvas, content, width, height, rotation, path, mediaType, offsetY);
        // A selected item shows its overlay instead of the dimmed bar.
        if (barHeight > 0 && !currentSelected) {
            // The bar sits at the item's bottom edge. Example: height 80, offsetY 0 and barHeight
            // 20 put the bar from y 20 to y 40.
            drawDimmedOverlay(canvas, -width / 2, height / 2 + offsetY - barHeight, width,
                    barHeight);
        }
    }

    @Override
    public void drawStatusIndicator(GLCanvas canvas, int x, int y, int width, int height,
            int drawDirection) {
        drawStatusIcon(canvas, x, y, width, height, drawDirection);
    }

    @Override
    public void drawEmptyLabel(GLCanvas canvas, int x, int y, int width, int height) {
        drawLabeledFrame(canvas, x, y, width, height, selectionManager.inSelectAllMode(),
                selectionMode);
    }

    @Override
    public void drawEmptyLabelAlt(GLCanvas canvas, int x, int y, int width, int height) {
        drawLabeledFrameAlt(canvas, x, y, width, height, selectionManager.inSelectAllMode(),
                selectionMode);
    }

    @Override
    public boolean isCurrentItemSelected() {
        return currentSelected;
    }
}
