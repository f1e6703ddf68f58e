package com.telsarel.gallery3d.app;

import android.graphics.Bitmap;
import android.graphics.BitmapRegionDecoder;

import com.telsarel.gallery3d.data.MediaItem;
import com.telsarel.gallery3d.data.MediaSet;
import com.telsarel.gallery3d.data.Path;
import com.telsarel.gallery3d.ui.PhotoView;
import com.telsarel.gallery3d.util.Future;
import com.telsarel.gallery3d.util.ThreadPool;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The pictures of an album for PhotoPage's PhotoView, one at a time with the previous and the next
 * beside it. The items around the current one are kept in a ring of DATA_CACHE_SIZE slots (item i
 * in slot i % DATA_CACHE_SIZE), loaded in the background by PhotoDataLoaderThread
 * (PhotoLoadSnapshotTask tells it what the adapter holds, PhotoDataUpdateTask applies what it
 * read, both on the GL thread through PhotoDataHandler). The screen-size pictures of the current
 * picture and its neighbours are decoded on the thread pool (ImageLoadJob, back through
 * PhotoLoadListener); the current one also gets a region decoder for its tiles
 * (PhotoRegionDecodeJob, back through PhotoLoadTask).
 */
public class PhotoDataAdapter extends TiledPhotoModel implements PhotoPage.Model {
    /**
     * Item i lives in slot i % DATA_CACHE_SIZE: index 35 in slot 3.
     */
    static final int DATA_CACHE_SIZE = 16;
    /** The pictures kept decoded: the current one and this many on each side. */
    private static final int IMAGE_CACHE_RANGE = 1;

    /**
     * contentStart to contentEnd (end excluded) are the items held, never more than
     * DATA_CACHE_SIZE, so no two of them share a slot; activeStart to activeEnd are the current
     * one and its neighbours.
     */
    final MediaItem[] data = new MediaItem[DATA_CACHE_SIZE];
    int activeStart = 0;
    int activeEnd = 0;
    int contentStart = 0;
    int contentEnd = 0;

    int currentIndex;
    /** The current picture's path; null when it is to be taken from the cache at currentIndex. */
    Path itemPath;
    int size = 0;
    long sourceVersion = -1;

    final MediaSet mediaSource;
    final PhotoView photoView;
    final PhotoDataHandler mainHandler;
    PhotoDataAdapter$DataListener dataListener;
    PhotoDataLoaderThread reloadTask;

    /** Set by reloadData: the next pass reloads the album even if its version did not move. */
    volatile boolean forceReload;
    volatile boolean dataChanged;

    private final ThreadPool threadPool;
    /** The screen-size pictures (and their tasks), by the items' data versions. */
    private final HashMap<Long, ImageEntry> imageCache = new HashMap<Long, ImageEntry>();
    private final HashMap<Long, BitmapRegionDecoder> fullImages =
            new HashMap<Long, BitmapRegionDecoder>();
    private final PhotoDataChangeListener sourceListener = new PhotoDataChangeListener(this);
    private Path notifiedPath;
    private int notifiedIndex = -1;
    private boolean active;

    public PhotoDataAdapter(GalleryActivity activity, PhotoView view, MediaSet mediaSet,
            Path itemPath, int indexHint) {
        this.mediaSource = mediaSet;
        this.photoView = view;
        this.itemPath = itemPath;
        // A negative hint counts as 0.
        this.currentIndex = Math.max(0, indexHint);
        this.threadPool = activity.getThreadPool();
        this.mainHandler = new PhotoDataHandler(this, activity.getGLRoot());
    }

    public void setDataListener(PhotoDataAdapter$DataListener listener) {
        dataListener = listener;
    }

    @Override
    public void resume() {
        // active is set first, or updateImageRequests would start nothing.
        active = true;
        mediaSource.addContentListener(sourceListener);
        updateImageCache();
        updateImageRequests();
        reloadTask = new PhotoDataLoaderThread(this);
        reloadTask.start();
        fireDataChange();
    }

    @Override
    public void pause() {
        active = false;
        if (reloadTask != null) {
            // The loader stops before the pictures go, and every decoder is recycled; resume
            // starts from an empty cache.
            reloadTask.stopLoading();
            reloadTask = null;
        }
        mediaSource.removeContentListener(sourceListener);
        for (ImageEntry entry : imageCache.values()) {
            cancel(entry);
        }
        imageCache.clear();
        for (BitmapRegionDecoder decoder : fullImages.values()) {
            decoder.recycle();
        }
        fullImages.clear();
        tileProvider.clear();
    }

    /**
     * Loads the album again after its pictures changed here (a delete or move).
     */
    @Override
    public void reloadData() {
        forceReload = true;
        dataChanged = true;
        if (reloadTask != null) {
            reloadTask.wakeUp();
        }
    }

    @Override
    public boolean isEmpty() {
        return size == 0;
    }

    @Override
    public int getCurrentIndex() {
        return currentIndex;
    }

    @Override
    public MediaItem getCurrentMediaItem() {
        return getItem(currentIndex);
    }

    private MediaItem getItem(int index) {
        // Outside the window a slot may hold another index's item, so nothing is read from it.
        if (index < contentStart || index >= contentEnd) {
            return null;
        }
        return data[index % DATA_CACHE_SIZE];
    }

    // PhotoView.Model

    @Override
    public PhotoView.ImageData getImage(int offset) {
        MediaItem item = getItem(currentIndex + offset);
        if (item == null) {
            return null;
        }
        ImageEntry entry = imageCache.get(item.getDataVersion());
        if (entry == null || entry.bitmap == null) {
            return null;
        }
        return new PhotoView.ImageData(entry.bitmap, Math.max(0, item.getRotation()));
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
        if (index < 0 || index >= size) {
            return;
        }
        currentIndex = index;
        MediaItem item = getItem(index);
        itemPath = item == null ? null : item.getPath();
        updateSlidingWindow();
        updateImageCache();
        updateTileProvider();
        updateImageRequests();
        fireDataChange();
    }

    // The window and the pictures.

    /**
     * Centres the window of DATA_CACHE_SIZE items on the current one; the items that leave it are
     * dropped and the loader is asked for the new ones.
     */
    void updateSlidingWindow() {
        // Centred where it can be, clamped at both ends: of 100 items, index 50 gives 42 to 58,
        // index 95 gives 84 to 100; of 10 items, any index gives 0 to 10.
        int start = Math.max(0, Math.min(currentIndex - DATA_CACHE_SIZE / 2,
                size - DATA_CACHE_SIZE));
        int end = Math.min(size, start + DATA_CACHE_SIZE);
        // The current one and one on each side: index 0 gives 0 to 2.
        activeStart = Math.max(0, currentIndex - IMAGE_CACHE_RANGE);
        activeEnd = Math.min(size, currentIndex + IMAGE_CACHE_RANGE + 1);
        // An unmoved window leaves the loader asleep.
        if (start == contentStart && end == contentEnd) {
            return;
        }
        // Only the slots of items leaving the window are emptied; those staying keep their slot,
        // since an index always maps to the same one.
        for (int i = contentStart; i < contentEnd; i++) {
            if (i < start || i >= end) {
                data[i % DATA_CACHE_SIZE] = null;
            }
        }
        contentStart = start;
        contentEnd = end;
        // The loader is woken to fill in the items that came into the window.
        if (reloadTask != null) {
            reloadTask.wakeUp();
        }
    }

    /**
     * Keeps the pictures of the current item and its neighbours only.
     */
    void updateImageCache() {
        HashSet<Long> wanted = new HashSet<Long>();
        // Kept by data version, so a picture whose version moved is decoded again.
        for (int i = currentIndex - IMAGE_CACHE_RANGE; i <= currentIndex + IMAGE_CACHE_RANGE; i++) {
            MediaItem item = getItem(i);
            if (item != null) {
                wanted.add(item.getDataVersion());
            }
        }
        Iterator<Map.Entry<Long, ImageEntry>> it = imageCache.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Long, ImageEntry> e = it.next();
            if (!wanted.contains(e.getKey())) {
                cancel(e.getValue());
                it.remove();
            }
        }
        MediaItem current = getItem(currentIndex);
        long currentVersion = current == null ? -1 : current.getDataVersion();
        Iterator<Map.Entry<Long, BitmapRegionDecoder>> decoders = fullImages.entrySet().iterator();
        while (decoders.hasNext()) {
            Map.Entry<Long, BitmapRegionDecoder> e = decoders.next();
            // Only the current picture keeps a region decoder; the others are recycled.
            if (e.getKey() != currentVersion) {
                e.getValue().recycle();
                decoders.remove();
            }
        }
    }

    /**
     * The futures are dropped; an answer that still comes finds no entry once it leaves the cache,
     * and is recycled.
     */
    private static void cancel(ImageEntry entry) {
        if (entry.bitmapFuture != null) {
            entry.bitmapFuture.cancel();
            entry.bitmapFuture = null;
        }
        if (entry.decodeFuture != null) {
            entry.decodeFuture.cancel();
            entry.decodeFuture = null;
        }
    }

    /**
     * Hands the current picture to the tiles: by regions when its decoder is there, else the
     * screen-size picture standing for the whole.
     */
    void updateTileProvider() {
        MediaItem item = getItem(currentIndex);
        ImageEntry entry = item == null ? null : imageCache.get(item.getDataVersion());
        Bitmap screenNail = entry == null ? null : entry.bitmap;
        BitmapRegionDecoder decoder = item == null ? null : fullImages.get(item.getDataVersion());
        if (decoder != null) {
            tileProvider.setRegionDecoder(decoder, screenNail);
        } else if (screenNail != null) {
            // The item's size when known, else the screen-size picture's.
            int width = item.getWidth() > 0 ? item.getWidth() : screenNail.getWidth();
            int height = item.getHeight() > 0 ? item.getHeight() : screenNail.getHeight();
            tileProvider.setBackupImage(screenNail, width, height);
        } else {
            tileProvider.clear();
        }
    }

    /**
     * Starts the decoding the current picture and its neighbours still need, the current one
     * first.
     */
    void updateImageRequests() {
        // Nothing starts while paused.
        if (!active) {
            return;
        }
        // The current picture first, so its work reaches the pool first.
        int[] offsets = {0, 1, -1};
        for (int offset : offsets) {
            MediaItem item = getItem(currentIndex + offset);
            if (item == null) {
                continue;
            }
            long version = item.getDataVersion();
            ImageEntry entry = imageCache.get(version);
            if (entry == null) {
                entry = new ImageEntry();
                entry.index = currentIndex + offset;
                imageCache.put(version, entry);
            }
            // Not again while a decode is pending or once the picture is there.
            if (entry.bitmap == null && entry.bitmapFuture == null) {
                entry.bitmapFuture = threadPool.submit(new ImageLoadJob(this, item),
                        new PhotoLoadListener(this, version));
            }
            // Only a picture in a file is decoded by regions (a video shows its frame).
            if (offset == 0 && !fullImages.containsKey(version) && entry.decodeFuture == null
                    && item.getFilePath() != null && item.getMediaType() != PhotoPage.MEDIA_TYPE_VIDEO) {
                entry.decodeFuture = threadPool.submit(new PhotoRegionDecodeJob(this, item),
                        new PhotoLoadTask(this, version));
            }
        }
    }

    /**
     * The view shows the current picture again; the listener hears of a new current picture.
     */
    void fireDataChange() {
        photoView.notifyChange(1);
        // The listener hears of a change of index or of path object only, not of each redraw.
        if (dataListener != null && (currentIndex != notifiedIndex || itemPath != notifiedPath)) {
            notifiedIndex = currentIndex;
            notifiedPath = itemPath;
            dataListener.onPhotoChanged(currentIndex, itemPath);
        }
    }

    /**
     * The screen-size picture of the item of that version was decoded (on the GL thread).
     */
    void onPhotoLoaded(long version, Future future) {
        ImageEntry entry = imageCache.get(version);
        PhotoView.ImageData image = (PhotoView.ImageData) future.get();
        // The entry left the cache (a move or a pause): nothing here holds the picture, so it is
        // recycled.
        if (entry == null) {
            if (image != null && image.bitmap != null) {
                image.bitmap.recycle();
            }
            return;
        }
        entry.bitmapFuture = null;
        entry.bitmap = image == null ? null : image.bitmap;
        entry.ready = entry.bitmap != null;
        updatePicture(version, false);
    }

    /**
     * The region decoder of the item of that version was made (on the GL thread).
     */
    void onTaskDone(long version, Future future) {
        ImageEntry entry = imageCache.get(version);
        BitmapRegionDecoder decoder = (BitmapRegionDecoder) future.get();
        if (entry == null) {
            if (decoder != null) {
                decoder.recycle();
            }
            return;
        }
        entry.decodeFuture = null;
        // A failed decode leaves the screen-size picture in the tiles, and the listener hears
        // fullImage false.
        if (decoder != null) {
            fullImages.put(version, decoder);
        }
        updatePicture(version, decoder != null);
    }

    private void updatePicture(long version, boolean fullImage) {
        MediaItem current = getItem(currentIndex);
        // Only the current picture touches the tiles and the listener; the view redraws anyway,
        // since it shows the neighbours too.
        if (current != null && current.getDataVersion() == version) {
            updateTileProvider();
            if (dataListener != null) {
                dataListener.onPhotoAvailable(version, fullImage);
            }
        }
        photoView.notifyChange(1);
    }

    Object executeAndWait(Callable task) {
        return HandlerTasks.executeAndWait(mainHandler, task);
    }
}
