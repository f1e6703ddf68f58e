package com.telsarel.gallery3d.app;

import android.graphics.Bitmap;
import android.graphics.BitmapRegionDecoder;
import android.os.Handler;

import com.telsarel.gallery3d.data.MediaItem;
import com.telsarel.gallery3d.data.MediaSet;
import com.telsarel.gallery3d.data.Path;
import com.telsarel.gallery3d.ui.PhotoView;
import com.telsarel.gallery3d.util.Future;
import com.telsarel.gallery3d.util.ThreadPool;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The photos of a shared album for NetPhotoPage's PhotoView, one at a time with the previous and
 * the next one beside it. The items around the current one are kept in a ring of
 * IMAGE_CACHE_SIZE slots (item i in slot i % IMAGE_CACHE_SIZE), loaded in the background by
 * NetPhotoLoaderThread (NetPhotoSnapshotTask tells it what the adapter holds, NetPhotoLoadTask
 * applies what it read, both on the handler's thread). The screen-size pictures of the three
 * photos are decoded on the thread pool (NetPhotoImageJob); the current photo, when it is on the
 * phone, also gets a region decoder for its tiles.
 */
public class NetPhotoDataAdapter extends TiledPhotoModel implements NetPhotoPage.Model {

    /**
     * Told when the adapter starts and stops loading, when the current photo changes (its index
     * and path) and when its picture is there (fullImage: the tiles can be decoded).
     */
    public interface DataListener extends LoadingListener {
        void onPhotoChanged(int index, Path item);

        void onPhotoAvailable(long version, boolean fullImage);
    }

    /**
     * The window holds 16 items: at index 20 of 100 it is [12, 28).
     */
    static final int IMAGE_CACHE_SIZE = 16;

    /** The pictures decoded for one photo, by its data version. */
    private static class ImageEntry {
        /**
         * A task field is non-null only while that decoding runs; cancel() and the completion
         * callbacks set it back to null.
         */
        Future screenNailTask;
        PhotoView.ImageData screenNail;
        Future fullImageTask;
        BitmapRegionDecoder fullImage;
    }

    /** The items of the window [contentStart, contentEnd). */
    final MediaItem[] imageCache = new MediaItem[IMAGE_CACHE_SIZE];
    int activeStart = 0;
    int activeEnd = 0;
    int contentStart = 0;
    int contentEnd = 0;

    int currentIndex;
    /** The current photo's path; null when it is to be taken from the cache at currentIndex. */
    Path itemPath;
    int size = 0;
    long sourceVersion = -1;

    final MediaSet source;
    final PhotoView photoView;
    private final ThreadPool threadPool;
    /** Messages 1 and 2 tell the listener that loading started and stopped, 3 runs a Runnable. */
    final Handler handler;
    DataListener loadingListener;

    NetPhotoLoaderThread reloadTask;
    /** Set by reloadData until the loader's next pass. */
    volatile boolean forceReload;
    volatile boolean reloadPending;

    /**
     * Keyed by data version, so a photo whose data changes gets new pictures.
     */
    private final HashMap<Long, ImageEntry> imageEntries = new HashMap<Long, ImageEntry>();
    private final NetPhotoContentListener contentListener = new NetPhotoContentListener(this);
    private boolean active;

    public NetPhotoDataAdapter(GalleryActivity activity, PhotoView view, MediaSet mediaSet,
            Path itemPath, int indexHint) {
        source = mediaSet;
        photoView = view;
        this.itemPath = itemPath;
        currentIndex = indexHint;
        threadPool = activity.getThreadPool();
        handler = new NetPhotoHandler(this, activity.getGLRoot());
    }

    public void setDataListener(DataListener listener) {
        loadingListener = listener;
    }

    @Override
    public void resume() {
        // Set first: updateRequests below starts nothing while inactive.
        active = true;
        source.addContentListener(contentListener);
        // The window comes first; the current image and the requests only see items inside it.
        // reloadTask is still null here, so no loader is asked yet; the new one starts after.
        updateWindow();
        updateCurrentImage();
        updateRequests();
        reloadTask = new NetPhotoLoaderThread(this);
        reloadTask.start();
    }

    @Override
    public void pause() {
        // Cleared first, so no decoding is started after this.
        active = false;
        if (reloadTask != null) {
            reloadTask.terminate();
            reloadTask = null;
        }
        source.removeContentListener(contentListener);
        // Every pending decoding is cancelled and all pictures are dropped; resume() decodes them
        // again.
        for (ImageEntry entry : imageEntries.values()) {
            cancel(entry);
        }
        imageEntries.clear();
        tileProvider.clear();
    }

    /**
     * Loads the album again after its photos changed here (an action on them).
     */
    @Override
    public void reloadData() {
        // The next pass reads the photos and their number again, whatever the version.
        sourceVersion = -1;
        // Set before the loader is woken, so the pass it starts sees them.
        forceReload = true;
        reloadPending = true;
        if (reloadTask != null) {
            reloadTask.requestLoad();
        }
    }

    @Override
    public boolean isEmpty() {
        return size == 0;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    @Override
    public MediaItem getCurrentMediaItem() {
        return getItem(currentIndex);
    }

    private MediaItem getItem(int index) {
        // Neighbours beyond either end of the album fall outside the window and give null.
        if (index < contentStart || index >= contentEnd) {
            return null;
        }
        return imageCache[index % IMAGE_CACHE_SIZE];
    }

    // PhotoView.Model

    @Override
    public PhotoView.ImageData getImage(int offset) {
        MediaItem item = getItem(currentIndex + offset);
        // Null until that photo's screen-size picture is decoded.
        ImageEntry entry = item == null ? null : imageEntries.get(item.getDataVersion());
        return entry == null ? null : entry.screenNail;
    }

    @Override
    public void next() {
        moveTo(currentIndex + 1);
    }

    @Override
    public void previous() {
        moveTo(currentIndex - 1);
    }

    private void moveTo(int index) {
        // Moving past the first or the last photo does nothing; there is no wrap.
        if (index < 0 || index >= size) {
            return;
        }
        currentIndex = index;
        MediaItem item = getItem(index);
        // Not loaded yet: the path is taken from the cache later.
        itemPath = item == null ? null : item.getPath();
        // The window moves first, so the pictures kept, the tiles and the decoding started follow
        // the new neighbours.
        updateWindow();
        updateCache();
        updateCurrentImage();
        updateRequests();
        notifyDataChanged();
    }

    // The window and the pictures

    /**
     * Centres the window of IMAGE_CACHE_SIZE items on the current one; the items that leave it
     * are dropped and the loader is asked for the new ones.
     */
    void updateWindow() {
        // Centred and kept inside [0, size): size 100 at index 5 gives [0, 16), at index 95 gives
        // min(87, 84) = 84, so [84, 100); with size 10 the window is [0, 10).
        int start = Math.max(0, Math.min(currentIndex - IMAGE_CACHE_SIZE / 2,
                size - IMAGE_CACHE_SIZE));
        int end = Math.min(size, start + IMAGE_CACHE_SIZE);
        if (start == contentStart && end == contentEnd) {
            return;
        }
        // Only items leaving the window are cleared; the others stay in slot i % IMAGE_CACHE_SIZE.
        for (int i = contentStart; i < contentEnd; i++) {
            if (i < start || i >= end) {
                imageCache[i % IMAGE_CACHE_SIZE] = null;
            }
        }
        // Here the active range is always the whole content window.
        contentStart = activeStart = start;
        contentEnd = activeEnd = end;
        if (reloadTask != null) {
            reloadTask.requestLoad();
        }
    }

    /**
     * Keeps the pictures of the current photo and its neighbours only.
     */
    void updateCache() {
        HashMap<Long, Boolean> wanted = new HashMap<Long, Boolean>();
        // The current photo and the one on each side; those outside the window are null and are
        // not kept.
        for (int i = currentIndex - 1; i <= currentIndex + 1; i++) {
            MediaItem item = getItem(i);
            if (item != null) {
                wanted.put(item.getDataVersion(), Boolean.TRUE);
            }
        }
        Iterator<Map.Entry<Long, ImageEntry>> it = imageEntries.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Long, ImageEntry> e = it.next();
            // The pictures of any other photo are dropped and their decoding is cancelled.
            if (!wanted.containsKey(e.getKey())) {
                cancel(e.getValue());
                it.remove();
            }
        }
    }

    private static void cancel(ImageEntry entry) {
        if (entry.screenNailTask != null) {
            entry.screenNailTask.cancel();
            // Back to null, so updateRequests may start the decoding again.
            entry.screenNailTask = null;
        }
        if (entry.fullImageTask != null) {
            entry.fullImageTask.cancel();
            entry.fullImageTask = null;
        }
    }

    /**
     * Hands the current photo's pictures to the tiles: the region decoder when there is one, else
     * the screen-size picture standing for the whole photo.
     */
    void updateCurrentImage() {
        MediaItem item = getItem(currentIndex);
        ImageEntry entry = item == null ? null : imageEntries.get(item.getDataVersion());
        Bitmap screenNail = entry == null || entry.screenNail == null
                ? null : entry.screenNail.bitmap;
        // The screen-size picture goes with the region decoder, to show while the tiles decode.
        if (entry != null && entry.fullImage != null) {
            tileProvider.setRegionDecoder(entry.fullImage, screenNail);
        } else if (screenNail != null) {
            // A width or height of 0 or less falls back to the picture's own size.
            int width = item.getWidth() > 0 ? item.getWidth() : screenNail.getWidth();
            int height = item.getHeight() > 0 ? item.getHeight() : screenNail.getHeight();
            tileProvider.setBackupImage(screenNail, width, height);
        } else {
            tileProvider.clear();
        }
    }

    /**
     * Starts the decoding the three photos still need: the current one first.
     */
    void updateRequests() {
        if (!active) {
            return;
        }
        // Submitted in this order: the current photo, then the next, then the previous.
        int[] offsets = {0, 1, -1};
        for (int offset : offsets) {
            MediaItem item = getItem(currentIndex + offset);
            if (item == null) {
                continue;
            }
            long version = item.getDataVersion();
            ImageEntry entry = imageEntries.get(version);
            if (entry == null) {
                entry = new ImageEntry();
                imageEntries.put(version, entry);
            }
            // Started only when neither the picture nor its decoding is there already.
            if (entry.screenNail == null && entry.screenNailTask == null) {
                entry.screenNailTask = threadPool.submit(new NetPhotoImageJob(this, item),
                        new NetPhotoFutureTask(this, version));
            }
            // Only a photo on the phone is decoded by regions; the others show their screen-size
            // picture.
            if (offset == 0 && entry.fullImage == null && entry.fullImageTask == null
                    && item.getFilePath() != null) {
                entry.fullImageTask = threadPool.submit(item.requestFullImage(),
                        new NetPhotoFutureListener(this, version));
            }
        }
    }

    /**
     * The current photo or the window changed: the view shows it again, the listener is told.
     */
    void notifyDataChanged() {
        photoView.refresh();
        if (loadingListener != null) {
            loadingListener.onPhotoChanged(currentIndex, itemPath);
        }
    }

    /**
     * The screen-size picture of the photo of that version was decoded (on the handler's thread).
     */
    void onLoadComplete(long version, Future future) {
        ImageEntry entry = imageEntries.get(version);
        PhotoView.ImageData data = (PhotoView.ImageData) future.get();
        // The photo left the neighbourhood or the page paused meanwhile: the picture is recycled
        // at once, nothing else holds it.
        if (entry == null) {
            if (data != null && data.bitmap != null) {
                data.bitmap.recycle();
            }
            return;
        }
        // The task is done; the picture takes its place.
        entry.screenNailTask = null;
        entry.screenNail = data;
        updatePicture(version, false);
    }

    /**
     * The region decoder of the photo of that version was made (on the handler's thread).
     */
    void onFutureDone(long version, Future future) {
        ImageEntry entry = imageEntries.get(version);
        BitmapRegionDecoder decoder = (BitmapRegionDecoder) future.get();
        if (entry == null) {
            // As above: no one wants the decoder any more, so it is recycled.
            if (decoder != null) {
                decoder.recycle();
            }
            return;
        }
        entry.fullImageTask = null;
        entry.fullImage = decoder;
        updatePicture(version, true);
    }

    private void updatePicture(long version, boolean fullImage) {
        MediaItem current = getItem(currentIndex);
        // Only the current photo changes the tiles and is told to the listener; the view is told
        // of any picture.
        if (current != null && current.getDataVersion() == version) {
            updateCurrentImage();
            if (loadingListener != null) {
                loadingListener.onPhotoAvailable(version, fullImage);
            }
        }
        photoView.notifyChange(1);
    }

    Object executeAndWait(Callable task) {
        // Blocks the calling thread until the handler has run the task, and gives back its result.
        return HandlerTasks.executeAndWait(handler, task);
    }
}
