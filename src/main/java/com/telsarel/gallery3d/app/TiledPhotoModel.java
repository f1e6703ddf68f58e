package com.telsarel.gallery3d.app;

import android.graphics.Bitmap;

/**
 * What the photo pages' models (PhotoDataAdapter, SinglePhotoDataAdapter and their Net kinds)
 * share: the current picture's size, levels and tiles come from one TileImageViewAdapter.
 */
public abstract class TiledPhotoModel {
    /**
     * All five getters read through this one adapter, so size, level count, backup image and tiles
     * change together whenever it does.
     */
    final TileImageViewAdapter tileProvider = new TileImageViewAdapter();

    public int getImageWidth() {
        return tileProvider.getImageWidth();
    }

    public int getImageHeight() {
        return tileProvider.getImageHeight();
    }

    public int getLevelCount() {
        return tileProvider.getLevelCount();
    }

    public Bitmap getBackupImage() {
        return tileProvider.getBackupImage();
    }

    public Bitmap getTile(int level, int x, int y, int tileSize) {
        return tileProvider.getTile(level, x, y, tileSize);
    }
}
