package com.telsarel.gallery3d.ui;

import android.graphics.Rect;

import com.telsarel.gallery3d.data.Path;

/**
 * Draws the slots of the album grids and lists: an item's content, its frame and labels, and how
 * selection (or the highlighted item) shows on it. Items are drawn with the slot's centre at the
 * canvas origin. prepareDrawing runs once before each frame's slots.
 */
public abstract class SelectionDrawer {

    /**
     * Runs once per frame before the first slot is drawn.
     */
    public abstract void prepareDrawing();

    /**
     * Draws the selection strip of the slot: level pixels wide from the origin.
     */
    public abstract void drawSelection(GLCanvas canvas, int level);

    public abstract void draw(GLCanvas canvas, Texture content, int width, int height,
            int rotation, Path path, int index, boolean flagA, int mediaType, boolean flagB,
            int titleButtonPadding, boolean showVideoPlayButton, boolean showBookCover);

    /**
     * Like draw, moved down by offsetY, with the cover texture (topTexture) of an album.
     */
    public abstract void drawRotated(GLCanvas canvas, Texture content, int width, int height,
            int rotation, Path path, int index, boolean flagA, int mediaType, boolean flagB,
            int titleButtonPadding, boolean showVideoPlayButton, boolean showBookCover,
            int offsetY, int titleMode, boolean isTopComplete, boolean isCornerEnabled,
            Texture topTexture, int topSize);

    /**
     * Like draw, moved down by offsetY, with a bar of barHeight over the bottom of the content.
     */
    public abstract void drawWithOverlay(GLCanvas canvas, Texture content, int width,
            int height, int rotation, Path path, int index, boolean flagA, int mediaType,
            boolean flagB, int barHeight, boolean showVideoPlayButton, boolean showBookCover,
            int offsetY, boolean isCornerEnabled);

    /**
     * The storage the item is on, by direction: 0 none, 1 to 3 a card, anything else the default.
     */
    public abstract void drawStatusIndicator(GLCanvas canvas, int x, int y, int width,
            int height, int drawDirection);

    /**
     * The label of a slot without a picture.
     */
    public abstract void drawEmptyLabel(GLCanvas canvas, int x, int y, int width, int height);

    /**
     * The label of a slot without an album.
     */
    public abstract void drawEmptyLabelAlt(GLCanvas canvas, int x, int y, int width, int height);

    /**
     * Whether the item drawn last was drawn as selected.
     */
    public abstract boolean isCurrentItemSelected();

    /**
     * Draws the content turned by rotation degrees (a multiple of 90) about the origin, at (x, y)
     * of the turned canvas.
     */
    protected static void drawContent(GLCanvas canvas, Texture content, int x, int y,
            int width, int height, int rotation) {
        // A slot without content draws nothing, not even a rotation.
        if (content == null) return;
        if (rotation != 0) {
            // Only the matrix is saved, and only when there is a rotation. After rotate, x and y
            // are in the turned coordinates.
            canvas.save(GLCanvas.SAVE_FLAG_MATRIX);
            canvas.rotate(rotation, 0, 0, 1);
        }
        content.draw(canvas, x, y, width, height);
        if (rotation != 0) {
            canvas.restore();
        }
    }

    /**
     * Draws the nine-patch frame around the rectangle: its paddings lie outside it.
     */
    protected static void drawFrame(GLCanvas canvas, NinePatchTexture frame, int x, int y,
            int width, int height) {
        // Example: a padding of 4 on every side around a 100x80 rectangle at (0, 0) draws the
        // frame at 108x88 from (-4, -4).
        Rect p = frame.getPadding();
        frame.draw(canvas, x - p.left, y - p.top, width + p.left + p.right,
                height + p.top + p.bottom);
    }
}
