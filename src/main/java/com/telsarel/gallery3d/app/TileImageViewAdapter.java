/*
 * Serves one picture to a tile view as its size, its number of zoom levels, a small whole copy and
 * square tiles. setBackupImage, setRegionDecoder and clear replace the state under the adapter's
 * monitor. getTile copies that state under the same monitor and then builds the tile outside it.
 * It decodes a region at sample size 2^level when a decoder is set, and otherwise scales a piece
 * of the backup image up to the tile.
 */
package com.telsarel.gallery3d.app;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.telsarel.gallery3d.ui.TileImageView$Model;

/**
 * The picture a TileImageView shows: a small whole copy (the backup image) and, when the full
 * picture can be decoded by regions, its decoder for the tiles. Without a decoder the tiles are cut
 * from the backup image, which then stands for the whole picture.
 */
class TileImageViewAdapter implements TileImageView$Model {
    private Bitmap backupImage;
    private BitmapRegionDecoder regionDecoder;
    private int imageWidth;
    private int imageHeight;
    private int levelCount;

    TileImageViewAdapter() {
    }

    TileImageViewAdapter(Bitmap backup, BitmapRegionDecoder decoder) {
        if (decoder != null) {
            setRegionDecoder(decoder, backup);
        } else {
            // A null backup leaves a picture of size 0 x 0.
            setBackupImage(backup, backup == null ? 0 : backup.getWidth(),
                    backup == null ? 0 : backup.getHeight());
        }
    }

    /**
     * Shows only the small copy, standing for a picture of width x height.
     */
    synchronized void setBackupImage(Bitmap backup, int width, int height) {
        backupImage = backup;
        regionDecoder = null;
        imageWidth = width;
        imageHeight = height;
        levelCount = 1;
        // Guarded so a missing or zero-width backup cannot divide by zero; levelCount then stays
        // 1.
        if (backup != null && width > 0 && backup.getWidth() > 0) {
            levelCount = levelsFor((float) width / backup.getWidth());
        }
    }

    /**
     * Tiles come from the decoder; backup may be null.
     */
    synchronized void setRegionDecoder(BitmapRegionDecoder decoder, Bitmap backup) {
        regionDecoder = decoder;
        backupImage = backup;
        imageWidth = decoder.getWidth();
        imageHeight = decoder.getHeight();
        // With no backup the ratio is 1, which gives one level.
        float ratio = backup == null ? 1f : (float) imageWidth / backup.getWidth();
        levelCount = levelsFor(ratio);
    }

    synchronized void clear() {
        backupImage = null;
        regionDecoder = null;
        imageWidth = 0;
        imageHeight = 0;
        levelCount = 0;
    }

    BitmapRegionDecoder getRegionDecoder() {
        return regionDecoder;
    }

    private static int levelsFor(float ratio) {
        // One level for each halving between the full picture and the small copy, at least one.
        int levels = 1;
        // Example: a 4000-wide picture with a 500-wide backup gives ratio 8, halved to 4, 2 and 1,
        // so 4 levels.
        while (ratio > 1.5f) {
            ratio /= 2;
            levels++;
        }
        return levels;
    }

    @Override
    public synchronized int getImageWidth() {
        return imageWidth;
    }

    @Override
    public synchronized int getImageHeight() {
        return imageHeight;
    }

    @Override
    public synchronized int getLevelCount() {
        return levelCount;
    }

    @Override
    public synchronized Bitmap getBackupImage() {
        return backupImage;
    }

    @Override
    public Bitmap getTile(int level, int x, int y, int tileSize) {
        BitmapRegionDecoder decoder;
        Bitmap backup;
        int width;
        int height;
        // The four fields are read together so a concurrent setter cannot mix the values of two
        // pictures.
        synchronized (this) {
            decoder = regionDecoder;
            backup = backupImage;
            width = imageWidth;
            height = imageHeight;
        }
        // The tile's side in full-picture pixels: tileSize 256 at level 2 covers 1024 pixels,
        // sampled by 4 back down to 256.
        int side = tileSize << level;
        Rect wanted = new Rect(x, y, x + side, y + side);
        Rect image = new Rect(0, 0, width, height);
        // intersect clips wanted to the picture, so edge tiles shrink and a tile wholly outside
        // gives null.
        if (!wanted.intersect(image)) {
            return null;
        }
        if (decoder != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inSampleSize = 1 << level;
            Bitmap part;
            // The recycle check and the decode run under the decoder's own monitor, as one step
            // against other holders of that lock.
            synchronized (decoder) {
                if (decoder.isRecycled()) {
                    return null;
                }
                part = decoder.decodeRegion(wanted, options);
            }
            if (part == null) {
                return null;
            }
            // Offsets are shifted into tile pixels: at x = 3840 in a 4000-wide picture at level 0,
            // the 160-pixel part lands at 0 and the rest of the tile stays transparent.
            return placeInTile(part, (wanted.left - x) >> level, (wanted.top - y) >> level,
                    tileSize);
        }
        if (backup == null || backup.isRecycled() || width <= 0) {
            return null;
        }
        // Cut the tile from the small copy, scaled up to the level's size.
        float toBackup = (float) backup.getWidth() / width;
        // Example: a 500-wide backup for a 4000-wide picture gives toBackup 0.125, so a 1024-pixel
        // region reads 128 backup pixels.
        Bitmap tile = Bitmap.createBitmap(tileSize, tileSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tile);
        Rect source = new Rect(Math.round(wanted.left * toBackup), Math.round(wanted.top * toBackup),
                Math.round(wanted.right * toBackup), Math.round(wanted.bottom * toBackup));
        Rect target = new Rect((wanted.left - x) >> level, (wanted.top - y) >> level,
                (wanted.right - x) >> level, (wanted.bottom - y) >> level);
        canvas.drawBitmap(backup, source, target, null);
        return tile;
    }

    private static Bitmap placeInTile(Bitmap part, int left, int top, int tileSize) {
        // A part that already fills the tile is returned as is. Otherwise it is copied into a new
        // square and recycled, so the caller holds only the bitmap returned.
        if (left == 0 && top == 0 && part.getWidth() == tileSize && part.getHeight() == tileSize) {
            return part;
        }
        Bitmap tile = Bitmap.createBitmap(tileSize, tileSize, Bitmap.Config.ARGB_8888);
        new Canvas(tile).drawBitmap(part, left, top, null);
        part.recycle();
        return tile;
    }
}
