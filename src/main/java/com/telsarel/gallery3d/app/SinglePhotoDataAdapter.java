package com.telsarel.gallery3d.app;

import android.graphics.Bitmap;
import android.graphics.BitmapRegionDecoder;

import com.telsarel.gallery3d.data.MediaItem;
import com.telsarel.gallery3d.ui.PhotoView;
import com.telsarel.gallery3d.util.Future;
import com.telsarel.gallery3d.util.FutureListener;
import com.telsarel.gallery3d.util.ThreadPool;

/**
 * One picture alone for PhotoPage (opened by its path, with no album around it). A picture in a
 * file is decoded by regions: SinglePhotoDecodeListener makes a preview from the decoder and hands
 * both back (message 1, a RegionDecodeResult); without a decoder the screen-size picture is
 * decoded instead (message 1 with its future, SinglePhotoFutureListener). A picture that is not in
 * a file is only decoded at screen size (message 2, SinglePhotoLoadListener). The messages are
 * handled on the GL thread (SinglePhotoHandler).
 */
public class SinglePhotoDataAdapter extends TiledPhotoModel implements PhotoPage.Model {
    final MediaItem item;
    final ThreadPool threadPool;
    final SinglePhotoHandler handler;
    /**
     * Gets the screen-size picture when the picture is not decoded by regions.
     */
    final FutureListener imageListener = new SinglePhotoFutureListener(this);
    /**
     * Whether message 1 carries a region decoder's result (true) or a picture's future.
     */
    volatile boolean isLargeImage;
    volatile Future imageTask;

    private final PhotoView photoView;
    private Bitmap bitmap;
    private BitmapRegionDecoder regionDecoder;
    /** Tells the answer of a request from those of the ones before it. */
    private long requestId = 0;

    public SinglePhotoDataAdapter(GalleryActivity activity, PhotoView view, MediaItem item) {
        this.item = item;
        this.photoView = view;
        this.threadPool = activity.getThreadPool();
        this.handler = new SinglePhotoHandler(this, activity.getGLRoot());
    }

    @Override
    public void resume() {
        // A picture already decoded is kept across pause and resume. A null item has nothing to
        // load.
        if (item == null || bitmap != null) {
            return;
        }
        // A new id, so that answers to earlier requests are dropped in onPhotoLoaded.
        requestId++;
        // Videos take the screen-size path even when they have a file.
        if (item.getFilePath() != null && item.getMediaType() != PhotoPage.MEDIA_TYPE_VIDEO) {
            // Set before submit, because the listener reads it on another thread to build message
            // 1.
            isLargeImage = true;
            imageTask = threadPool.submit(item.requestFullImage(),
                    new SinglePhotoDecodeListener(this));
        } else {
            isLargeImage = false;
            imageTask = threadPool.submit(item.requestImage(1),
                    new SinglePhotoLoadListener(this, requestId));
        }
    }

    @Override
    public void pause() {
        // Bumped before cancelling, so an answer already on its way is treated as stale.
        requestId++;
        Future task = imageTask;
        if (task != null) {
            task.cancel();
            // When pause returns, the job has ended.
            task.waitDone();
            imageTask = null;
        }
    }

    @Override
    public void reloadData() {
        // Pause first so no decode is using the region decoder while it is recycled.
        pause();
        bitmap = null;
        if (regionDecoder != null) {
            regionDecoder.recycle();
            regionDecoder = null;
        }
        tileProvider.clear();
        resume();
        photoView.notifyChange(2);
    }

    @Override
    public boolean isEmpty() {
        return item == null;
    }

    @Override
    public int getCurrentIndex() {
        return 0;
    }

    @Override
    public MediaItem getCurrentMediaItem() {
        return item;
    }

    /**
     * The region decoder and its preview (on the GL thread).
     */
    void onDecodeLargeImage(RegionDecodeResult result) {
        imageTask = null;
        regionDecoder = result.decoder;
        bitmap = result.bitmap;
        tileProvider.setRegionDecoder(regionDecoder, bitmap);
        photoView.notifyChange(1);
    }

    /**
     * The screen-size picture, from the decoder-less path (on the GL thread).
     */
    void onDecodeThumb(Future future) {
        imageTask = null;
        setBitmap((Bitmap) future.get());
    }

    /**
     * The screen-size picture of request id (on the GL thread).
     */
    void onPhotoLoaded(long id, Future future) {
        // The result is read before the id check, so a stale bitmap is recycled rather than left
        // behind. For example, resume sends id 1 and pause bumps the id to 2, so the answer for 1
        // is recycled.
        Bitmap loaded = (Bitmap) future.get();
        if (id != requestId) {
            if (loaded != null) {
                loaded.recycle();
            }
            return;
        }
        imageTask = null;
        setBitmap(loaded);
    }

    private void setBitmap(Bitmap loaded) {
        // A null result leaves whatever picture was already set.
        if (loaded == null) {
            return;
        }
        bitmap = loaded;
        // The item's own size wins over the decoded one. An item of 4000x3000 decoded at 1000x750
        // is laid out at 4000x3000. A size of 0 or less falls back to the decoded bitmap.
        int width = item.getWidth() > 0 ? item.getWidth() : loaded.getWidth();
        int height = item.getHeight() > 0 ? item.getHeight() : loaded.getHeight();
        tileProvider.setBackupImage(loaded, width, height);
        photoView.notifyChange(1);
    }

    // PhotoView.Model: one picture, no neighbours.

    @Override
    public PhotoView.ImageData getImage(int offset) {
        // Only offset 0 exists. Nothing is shown until a picture arrives.
        if (offset != 0 || bitmap == null) {
            return null;
        }
        // A negative rotation counts as 0.
        return new PhotoView.ImageData(bitmap, Math.max(0, item.getRotation()));
    }

    @Override
    public void next() {
    }

    @Override
    public void previous() {
    }

}
