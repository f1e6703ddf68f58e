package com.telsarel.gallery3d.ui;

import android.graphics.Bitmap;

/**
 * A large picture that a TileImageView shows piece by piece. Level 0 is full size and every
 * level above halves it; getTile is called on a worker thread.
 */
public interface TileImageView$Model {
    /**
     * Width of the full-size picture, level 0.
     */
    int getImageWidth();

    int getImageHeight();

    /**
     * The number of levels tiles can be asked for (at least 1).
     */
    int getLevelCount();

    /**
     * A small copy of the whole picture, drawn where tiles are not there yet; may be null.
     */
    Bitmap getBackupImage();

    /**
     * The square of tileSize pixels (at the given level) whose top-left corner is at (x, y) in
     * full-size picture coordinates; null when it cannot be decoded.
     */
    Bitmap getTile(int level, int x, int y, int tileSize);
}
