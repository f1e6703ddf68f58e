package com.telsarel.gallery3d.ui;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.telsarel.gallery3d.app.GalleryActivity;
import com.telsarel.gallery3d.util.Future;
import com.telsarel.gallery3d.util.FutureListener;
import com.telsarel.gallery3d.util.ThreadPool;
import com.telsarel.gallery3d.util.ThreadPool$Job;
import com.telsarel.gallery3d.util.ThreadPool$JobContext;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Shows a large picture (a TileImageView$Model) from decoded tiles: setPosition says which point
 * of the full-size picture is at the view's centre, at what scale and turned by how many degrees.
 * The tiles covering the view, at the level that fits the scale, are decoded on the thread pool
 * and uploaded to GL while the GL thread is idle (at most one per idle call, and one per frame
 * when drawn); the model's small backup image shows where tiles are not there yet.
 */
public class TileImageView extends GLView {
    /**
     * The side of a tile, in its level's pixels; with its one-pixel border a tile is a 256-pixel
     * texture.
     */
    static final int TILE_SIZE = 254;
    /**
     * One upload per frame keeps frames short; the rest wait for the next frame or an idle moment.
     */
    private static final int UPLOAD_LIMIT = 1;

    /**
     * Decoded tiles waiting to be uploaded, first in first out; guarded by the view's lock.
     */
    static class TileQueue {
        private TileUploadTask head;
        private TileUploadTask tail;

        /**
         * The oldest tile, or null when the queue is empty.
         */
        public TileUploadTask pop() {
            // Taking the last tile clears tail too, so the next push sees an empty queue.
            TileUploadTask tile = head;
            if (tile != null) {
                head = tile.next;
                if (head == null) tail = null;
                tile.next = null;
            }
            return tile;
        }

        public void push(TileUploadTask tile) {
            // The pushed tile's old link is cut, so it brings no chain of other tiles with it.
            tile.next = null;
            if (tail == null) {
                head = tile;
            } else {
                tail.next = tile;
            }
            tail = tile;
        }

        public void clear() {
            while (pop() != null) {
            }
        }
    }

    private final ThreadPool threadPool;
    final TileQueue uploadQueue = new TileQueue();
    private final TileUploadIdleListener idleListener = new TileUploadIdleListener(this);
    /**
     * Keyed by makeKey; only tiles of the current level and range stay here after layoutTiles.
     */
    private final HashMap<Long, TileUploadTask> activeTiles = new HashMap<Long, TileUploadTask>();
    private final Rect tileRange = new Rect();

    private TileImageView$Model model;
    private BitmapTexture backupTexture;
    private int imageWidth = -1;
    private int imageHeight = -1;
    private int levelCount;

    private int centerX;
    private int centerY;
    private float scale;
    private int rotation;
    private int level;
    private boolean texturesFreed;

    public TileImageView(GalleryActivity activity) {
        threadPool = activity.getThreadPool();
    }

    /**
     * Shows model's picture (null: nothing), whole and centred until the next setPosition.
     */
    public void setModel(TileImageView$Model model) {
        this.model = model;
        // Old tiles go before the new model is read; their decodes finishing later see them
        // recycled and drop their bitmaps.
        recycleTiles();
        if (backupTexture != null) {
            backupTexture.recycle();
            backupTexture = null;
        }
        if (model != null) {
            imageWidth = model.getImageWidth();
            imageHeight = model.getImageHeight();
            // At least one level, so the level chosen in layoutTiles is never below 0.
            levelCount = Math.max(1, model.getLevelCount());
            Bitmap backup = model.getBackupImage();
            if (backup != null && !backup.isRecycled()) {
                backupTexture = new BitmapTexture(backup, false);
            }
            centerX = imageWidth / 2;
            centerY = imageHeight / 2;
            // Uses the current view size; before the first layout it gives 1 and onLayout lays the
            // tiles out again.
            scale = fitScale();
        } else {
            imageWidth = imageHeight = -1;
            levelCount = 0;
        }
        layoutTiles();
        invalidate();
    }

    private float fitScale() {
        int width = getWidth();
        int height = getHeight();
        // 1080 by 1920 view, 4000 by 3000 picture: min(0.27, 0.64) = 0.27, so the whole picture
        // fits.
        if (width <= 0 || height <= 0 || imageWidth <= 0 || imageHeight <= 0) return 1f;
        return Math.min((float) width / imageWidth, (float) height / imageHeight);
    }

    /**
     * Puts the picture's point (centerX, centerY) at the view's centre at scale, turned by
     * rotation degrees (a multiple of 90). Returns false when nothing changed.
     */
    public boolean setPosition(int centerX, int centerY, float scale, int rotation) {
        // Exact float comparison; any change of scale, however small, lays the tiles out again.
        if (this.centerX == centerX && this.centerY == centerY && this.scale == scale
                && this.rotation == rotation) {
            return false;
        }
        this.centerX = centerX;
        this.centerY = centerY;
        this.scale = scale;
        this.rotation = rotation;
        layoutTiles();
        invalidate();
        return true;
    }

    /**
     * The page is shown again: the tiles are made and decoded anew.
     */
    public void prepareTextures() {
        // Cleared first, because layoutTiles does nothing while textures are freed.
        texturesFreed = false;
        layoutTiles();
        invalidate();
    }

    /**
     * The page is hidden: every tile and texture is let go.
     */
    public void freeTextures() {
        // Set first, so that a layout while hidden does not start new decodes.
        texturesFreed = true;
        recycleTiles();
        if (backupTexture != null) backupTexture.recycle();
    }

    @Override
    protected void onLayout(boolean changeSize, int left, int top, int right, int bottom) {
        // Which tiles cover the view depends on its size, so only a size change needs a new
        // layout.
        if (changeSize) layoutTiles();
    }

    private static long makeKey(int x, int y, int level) {
        // Level in the top 8 bits, x and y in 28 bits each; for x 508, y 254, level 1 the key is
        // (1 << 56) | (508 << 28) | 254. Coordinates up to 2^28 - 1 keep keys distinct.
        return (((long) level) << 56) | (((long) x & 0xFFFFFFFL) << 28) | ((long) y & 0xFFFFFFFL);
    }

    /**
     * Finds the level that fits the scale and the tiles that cover the view there; tiles that are
     * no longer needed are recycled and new ones are decoded.
     */
    private void layoutTiles() {
        if (model == null || texturesFreed || imageWidth <= 0 || imageHeight <= 0
                || getWidth() <= 0 || getHeight() <= 0 || scale <= 0) {
            return;
        }
        // The level whose halving best matches the scale without going below it: scale 0.3 gives
        // log2(3.33) = 1.74, so level 1; scale 2 gives -1, clamped to 0.
        int fromScale = (int) Math.floor(Math.log(1f / scale) / Math.log(2));
        level = Math.max(0, Math.min(fromScale, levelCount - 1));

        // At 90 or 270 degrees the view's width runs along the picture's height, so the two are
        // swapped.
        boolean turned = (rotation / 90 & 1) != 0;
        float halfWidth = (turned ? getHeight() : getWidth()) / (2f * scale);
        float halfHeight = (turned ? getWidth() : getHeight()) / (2f * scale);
        // Level 1 tiles cover 508 full-size pixels each.
        int size = TILE_SIZE << level;
        int left = Math.max(0, (int) Math.floor(centerX - halfWidth));
        int top = Math.max(0, (int) Math.floor(centerY - halfHeight));
        int right = Math.min(imageWidth, (int) Math.ceil(centerX + halfWidth));
        int bottom = Math.min(imageHeight, (int) Math.ceil(centerY + halfHeight));
        // Left and top are snapped down to the tile grid (left 700 with size 508 becomes 508);
        // right and bottom stay, as the loops stop before them.
        tileRange.set(left / size * size, top / size * size, right, bottom);

        // Under the view's lock, because onTileDecoded reads a tile's state on a worker thread.
        synchronized (this) {
            for (Iterator<TileUploadTask> it = activeTiles.values().iterator(); it.hasNext(); ) {
                TileUploadTask tile = it.next();
                if (tile.level != level || tile.x + size <= tileRange.left
                        || tile.x >= tileRange.right || tile.y + size <= tileRange.top
                        || tile.y >= tileRange.bottom) {
                    it.remove();
                    tile.recycle();
                }
            }
        }
        for (int y = tileRange.top; y < tileRange.bottom; y += size) {
            for (int x = tileRange.left; x < tileRange.right; x += size) {
                Long key = Long.valueOf(makeKey(x, y, level));
                if (!activeTiles.containsKey(key)) {
                    TileUploadTask tile = new TileUploadTask(x, y, level);
                    activeTiles.put(key, tile);
                    decodeTile(tile);
                }
            }
        }
    }

    private void decodeTile(final TileUploadTask tile) {
        // Decoded from the model the tile was made for, even if setModel changes it meanwhile.
        final TileImageView$Model source = model;
        tile.state = TileUploadTask.STATE_DECODING;
        tile.future = threadPool.submit(new ThreadPool$Job() {
            @Override
            public Object run(ThreadPool$JobContext jc) {
                if (jc.isCancelled()) return null;
                return source.getTile(tile.level, tile.x, tile.y, TILE_SIZE);
            }
        }, new FutureListener() {
            @Override
            public void onFutureDone(Future future) {
                onTileDecoded(tile, (Bitmap) future.get());
            }
        });
    }

    /**
     * On a worker thread: a decoded tile goes into the upload queue, and the GL thread uploads it
     * when idle.
     */
    private void onTileDecoded(TileUploadTask tile, Bitmap bitmap) {
        synchronized (this) {
            // The tile was recycled while decoding; nobody will own this bitmap, so it is freed
            // here.
            if (tile.state != TileUploadTask.STATE_DECODING) {
                if (bitmap != null) bitmap.recycle();
                return;
            }
            if (!tile.setDecoded(bitmap)) {
                // A failed tile is not queued and does not keep drawContent asking for more
                // frames.
                tile.state = TileUploadTask.STATE_DECODE_FAIL;
                return;
            }
            tile.state = TileUploadTask.STATE_DECODED;
            uploadQueue.push(tile);
        }
        GLRoot root = getGLRoot();
        if (root != null) {
            // The idle listener is added only when it is not already running, so it never runs
            // twice at once.
            if (!idleListener.running.getAndSet(true)) {
                root.addOnGLIdleListener(idleListener);
            }
            root.requestRender();
        }
    }

    private void recycleTiles() {
        synchronized (this) {
            for (TileUploadTask tile : activeTiles.values()) {
                tile.recycle();
            }
            activeTiles.clear();
            uploadQueue.clear();
        }
    }

    @Override
    protected void drawContent(GLCanvas canvas) {
        // Without a picture nothing is drawn; the rest assumes positive image sizes.
        if (model == null || imageWidth <= 0 || imageHeight <= 0) return;
        int width = getWidth();
        int height = getHeight();
        canvas.save(GLCanvas.SAVE_FLAG_MATRIX);
        canvas.translate(width / 2, height / 2, 0);
        if (rotation != 0) canvas.rotate(rotation, 0, 0, 1);

        // The backup is drawn first and stretched to the whole picture, so tiles cover it where
        // they are ready.
        if (backupTexture != null) {
            backupTexture.draw(canvas, Math.round(-centerX * scale), Math.round(-centerY * scale),
                    Math.round(imageWidth * scale), Math.round(imageHeight * scale));
        }

        boolean more = false;
        int quota = UPLOAD_LIMIT;
        int size = TILE_SIZE << level;
        float length = size * scale;
        for (TileUploadTask tile : activeTiles.values()) {
            // Tiles of an older level are not drawn here.
            if (tile.level != level) continue;
            if (!tile.isContentValid(canvas)) {
                if (tile.state == TileUploadTask.STATE_DECODED && quota > 0) {
                    quota--;
                    tile.updateContent(canvas);
                } else if (tile.state == TileUploadTask.STATE_DECODING
                        || tile.state == TileUploadTask.STATE_DECODED) {
                    // Tiles still decoding or waiting for upload ask for another frame through
                    // invalidate below.
                    more = true;
                }
            }
            if (tile.isContentValid(canvas)) {
                float x = (tile.x - centerX) * scale;
                float y = (tile.y - centerY) * scale;
                // Neighbours share their edge pixel, so there is no seam between them.
                int left = Math.round(x);
                int top = Math.round(y);
                canvas.drawTexture(tile, left, top, Math.round(x + length) - left,
                        Math.round(y + length) - top);
            }
        }
        canvas.restore();
        if (more) invalidate();
    }
}
