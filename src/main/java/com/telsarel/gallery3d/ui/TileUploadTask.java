package com.telsarel.gallery3d.ui;

import android.graphics.Bitmap;

import com.telsarel.gallery3d.util.Future;

/**
 * One tile of a TileImageView: the square of TileImageView.TILE_SIZE pixels of level `level` at
 * (x, y) in full-size picture coordinates. It is decoded on a worker thread and then uploaded to
 * GL as a texture (when the GL thread is idle, or when it is drawn).
 */
class TileUploadTask extends BaseTexture {
    /**
     * Each state is its own bit.
     */
    static final int STATE_ACTIVATED = 0x01;
    static final int STATE_DECODING = 0x04;
    static final int STATE_DECODED = 0x08;
    static final int STATE_DECODE_FAIL = 0x10;
    static final int STATE_RECYCLED = 0x20;

    final int x;
    final int y;
    final int level;
    /**
     * Where the tile is in its life; hides BaseTexture's upload state, which says whether GL
     * holds it.
     */
    volatile int state = STATE_ACTIVATED;
    /**
     * The decoded pixels; kept so that the tile can be uploaded again on a new surface.
     */
    private Bitmap decoded;
    Future future;
    /**
     * The next tile in the upload queue.
     */
    TileUploadTask next;

    TileUploadTask(int x, int y, int level) {
        super(true);
        this.x = x;
        this.y = y;
        this.level = level;
        setSize(TileImageView.TILE_SIZE, TileImageView.TILE_SIZE);
    }

    /**
     * On a worker thread: the decode's result. False when nothing could be decoded.
     */
    boolean setDecoded(Bitmap bitmap) {
        decoded = bitmap;
        return bitmap != null;
    }

    @Override
    protected Bitmap renderBitmap() {
        // The same bitmap each time, so the tile can be uploaded again without a new decode.
        return decoded;
    }

    @Override
    protected void recycleBitmap(Bitmap bitmap) {
        // Kept with the tile until the tile itself is recycled.
    }

    /**
     * Frees the texture and the decoded pixels; the tile is not used again.
     */
    @Override
    public void recycle() {
        // Set first, so a decode that finishes during recycling drops its bitmap instead of
        // queueing the tile.
        state = STATE_RECYCLED;
        if (future != null) {
            // Stops a decode that has not started yet.
            future.cancel();
            future = null;
        }
        super.recycle();
        if (decoded != null) {
            decoded.recycle();
            decoded = null;
        }
    }
}
