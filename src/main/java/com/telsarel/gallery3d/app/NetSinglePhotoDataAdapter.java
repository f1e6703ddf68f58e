package com.telsarel.gallery3d.app;

import android.graphics.Bitmap;
import android.graphics.BitmapRegionDecoder;
import android.os.Message;

import com.telsarel.gallery3d.data.MediaItem;
import com.telsarel.gallery3d.ui.PhotoView;
import com.telsarel.gallery3d.ui.SynchronizedHandler;
import com.telsarel.gallery3d.util.Future;
import com.telsarel.gallery3d.util.ThreadPool;

/**
 * One photo alone for NetPhotoPage (opened by its path, with no album around it): its
 * screen-size picture, and, when it is on the phone, a region decoder for its tiles. The results
 * come back on the handler's thread: message 1 carries the decoder's future
 * (NetSinglePhotoFutureListener), message 2 a Runnable giving the picture's
 * (NetSinglePhotoLoadListener).
 */
public class NetSinglePhotoDataAdapter extends TiledPhotoModel implements NetPhotoPage.Model {
    private final MediaItem item;
    private final PhotoView photoView;
    private final ThreadPool threadPool;
    final SynchronizedHandler handler;

    private Future fullImageTask;
    private Future screenNailTask;
    private Bitmap screenNail;
    private BitmapRegionDecoder fullImage;
    /** Tells the answers of a request from those of the ones before it. */
    private long requestId = 0;

    public NetSinglePhotoDataAdapter(GalleryActivity activity, PhotoView view, MediaItem item) {
        this.item = item;
        this.photoView = view;
        threadPool = activity.getThreadPool();
        handler = new SynchronizedHandler(activity.getGLRoot()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what == 1) {
                    onFullImageDone((Future) message.obj);
                } else if (message.what == 2) {
                    ((Runnable) message.obj).run();
                }
            }
        };
    }

    @Override
    public void resume() {
        if (item == null) {
            return;
        }
        // A new id for this round, so a screen-size picture asked for before a pause or reload is
        // dropped when it comes back.
        requestId++;
        if (screenNail == null) {
            screenNailTask = threadPool.submit(item.requestImage(1),
                    new NetSinglePhotoLoadListener(this, requestId));
        }
        // Only a picture with a file gets a region decoder; any other one is shown by its
        // screen-size picture alone.
        if (fullImage == null && item.getFilePath() != null) {
            fullImageTask = threadPool.submit(item.requestFullImage(),
                    new NetSinglePhotoFutureListener(this));
        }
    }

    @Override
    public void pause() {
        // The id moves here too, so a picture that arrives after its task was cancelled does not
        // count.
        requestId++;
        if (screenNailTask != null) {
            screenNailTask.cancel();
            screenNailTask = null;
        }
        if (fullImageTask != null) {
            fullImageTask.cancel();
            fullImageTask = null;
        }
    }

    @Override
    public void reloadData() {
        // Pausing first keeps the old tasks' late answers out; emptying both pictures makes resume
        // ask for both again.
        pause();
        screenNail = null;
        fullImage = null;
        tileProvider.clear();
        resume();
        photoView.notifyChange(2);
    }

    @Override
    public boolean isEmpty() {
        return item == null;
    }

    @Override
    public MediaItem getCurrentMediaItem() {
        return item;
    }

    /**
     * The screen-size picture of request id was decoded (on the handler's thread).
     */
    void onPhotoLoaded(long id, Future future) {
        Bitmap bitmap = (Bitmap) future.get();
        // The answer of an older request (before a pause or reload) is left unused.
        if (id != requestId) {
            return;
        }
        screenNailTask = null;
        screenNail = bitmap;
        updateTiles();
        photoView.notifyChange(1);
    }

    private void onFullImageDone(Future future) {
        // Only the decoder of the task last submitted is taken; after a pause fullImageTask is
        // null and a late one is dropped.
        if (future != fullImageTask) {
            return;
        }
        fullImageTask = null;
        fullImage = (BitmapRegionDecoder) future.get();
        updateTiles();
        photoView.notifyChange(1);
    }

    private void updateTiles() {
        if (fullImage != null) {
            tileProvider.setRegionDecoder(fullImage, screenNail);
        } else if (screenNail != null) {
            // The item's own size when it is known, else the picture's: an item of 0x0 with a
            // 512x384 picture gives 512x384.
            int width = item.getWidth() > 0 ? item.getWidth() : screenNail.getWidth();
            int height = item.getHeight() > 0 ? item.getHeight() : screenNail.getHeight();
            tileProvider.setBackupImage(screenNail, width, height);
        }
    }

    // PhotoView.Model: a single photo has no neighbours.

    @Override
    public PhotoView.ImageData getImage(int offset) {
        // Only offset 0 has a picture, and none until it is decoded.
        if (offset != 0 || screenNail == null) {
            return null;
        }
        // A negative rotation counts as none.
        int rotation = item.getRotation() < 0 ? 0 : item.getRotation();
        return new PhotoView.ImageData(screenNail, rotation);
    }

    @Override
    public void next() {
    }

    @Override
    public void previous() {
    }

}
