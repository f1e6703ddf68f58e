package com.telsarel.gallery3d.ui;

import android.os.Message;

import com.android.gallery3d.common.LruCache;
import com.android.gallery3d.common.Utils;
import com.telsarel.gallery3d.app.GalleryActivity;
import com.telsarel.gallery3d.data.MediaItem;
import com.telsarel.gallery3d.data.Path;
import com.telsarel.gallery3d.util.GalleryUtils;
import com.telsarel.gallery3d.util.ThreadPool;

/**
 * The AlbumDisplayItems of a plain album grid. Items live in a ring (item i at
 * items[i % items.length]) for a content range centred on the active range, the slots shown. The
 * active items load first; once all of them have their pictures (activeRequestCount back to 0),
 * the rest of the content range loads. Loaded thumbnails are kept by path in thumbnailCache.
 */
class AlbumSlidingWindow implements NetAlbumView$ModelListener {
    /**
     * The only message the handler below accepts; its obj is the AlbumDisplayItem whose load
     * finished.
     */
    private static final int MSG_LOAD_DONE = 0;

    /**
     * Told when an active slot got its picture.
     */
    interface ContentListener {
        void onContentChanged();
    }

    /**
     * Draws a slot through a SelectionDrawer; a slot with a label (a video's duration) gets the
     * label in a bar over its bottom.
     */
    static class SlotRenderer {
        private final SelectionDrawer drawer;
        private final float labelSize;

        SlotRenderer(SelectionDrawer drawer) {
            this.drawer = drawer;
            // Label text is 14 density-independent pixels, e.g. 28 px at a density of 2.
            labelSize = 14 * GalleryUtils.getPixelDensity();
        }

        void renderSlot(GLCanvas canvas, Texture texture, int width, int height, int rotation,
                Path path, boolean isGif, int mediaType, boolean isSpecial) {
            drawer.draw(canvas, texture, width, height, rotation, path, 0, isGif, mediaType,
                    isSpecial, 0, mediaType == 4, false);
        }

        void renderSlotWithLabel(GLCanvas canvas, Texture texture, int width, int height,
                int rotation, Path path, int mediaType, boolean isSpecial, String label) {
            StringTexture text = StringTexture.newInstance(label, labelSize, 0xFFFFFFFF);
            int barHeight = text.getHeight() + 4;
            drawer.drawWithOverlay(canvas, texture, width, height, rotation, path, 0, false,
                    mediaType, isSpecial, barHeight, mediaType == 4, false, 0, false);
            // Measured from the slot's centre: with width 200 and a text 40 wide, x is 100 - 40 -
            // 4 = 56, so the text ends 4 px short of the right edge. Its top sits barHeight - 2
            // above the bottom.
            text.draw(canvas, width / 2 - text.getWidth() - 4, height / 2 - barHeight + 2);
        }
    }

    private final NetAlbumView$Model model;
    private final AlbumDisplayItem[] items;
    final ColorTexture loadingTexture;
    final SlotRenderer renderer;
    final ThreadPool threadPool;
    final SynchronizedHandler handler;
    /**
     * Thumbnails are scaled to at most this size; 0 takes them as the item gives them.
     */
    final int thumbnailSize;
    final LruCache thumbnailCache = new LruCache(256);
    ContentListener contentListener;
    /**
     * The slot drawn with focus; -1 for none.
     */
    int focusIndex = -1;
    /**
     * Active slots still waiting for their pictures.
     */
    int activeRequestCount;

    private int totalCount;
    private int contentStart;
    private int contentEnd;
    private int activeStart;
    private int activeEnd;

    AlbumSlidingWindow(GalleryActivity activity, NetAlbumView$Model model,
            SelectionDrawer drawer, int cacheSize, int thumbnailSize) {
        this.model = model;
        model.setListener(this);
        items = new AlbumDisplayItem[cacheSize];
        totalCount = model.getTotalCount();
        loadingTexture = new ColorTexture(0xFF222222);
        loadingTexture.setSize(1, 1);
        renderer = new SlotRenderer(drawer);
        threadPool = activity.getThreadPool();
        this.thumbnailSize = thumbnailSize;
        handler = new SynchronizedHandler(activity.getGLRoot()) {
            @Override
            public void handleMessage(Message message) {
                Utils.assertTrue(message.what == MSG_LOAD_DONE);
                ((AlbumDisplayItem) message.obj).applyFuture();
            }
        };
    }

    public void setContentListener(ContentListener listener) {
        contentListener = listener;
    }

    public DisplayItem getItem(int index) {
        // The ring slot may be null, and nothing here checks that it holds the item for this
        // index.
        return items[index % items.length];
    }

    boolean isActiveSlot(int index) {
        return index >= activeStart && index < activeEnd;
    }

    /**
     * The slots from start to end are shown: the content range is centred on them (within the
     * count), the items that left it are released and the new ones made; the shown ones load
     * first.
     */
    public void setActiveRange(int start, int end) {
        // The shown slots must fit in the ring and lie within the count.
        Utils.assertTrue(start <= end && end - start <= items.length && end <= totalCount);
        activeStart = start;
        activeEnd = end;
        // Centres the content range on the shown slots, kept inside 0..totalCount. With 32 items,
        // slots 40..50 and a count of 100: 45 - 16 = 29, so 29..61. With a count below 32 it
        // always starts at 0.
        int newStart = Utils.clamp((start + end) / 2 - items.length / 2, 0,
                Math.max(0, totalCount - items.length));
        int newEnd = Math.min(newStart + items.length, totalCount);
        // Old items are freed before new ones are made because an old and a new index can share a
        // ring slot; the other order would release the new item.
        if (newStart >= contentEnd || contentStart >= newEnd) {
            for (int i = contentStart; i < contentEnd; i++) freeSlot(i);
            model.setActiveWindow(newStart, newEnd);
            for (int i = newStart; i < newEnd; i++) prepareSlot(i);
        } else {
            for (int i = contentStart; i < newStart; i++) freeSlot(i);
            for (int i = newEnd; i < contentEnd; i++) freeSlot(i);
            model.setActiveWindow(newStart, newEnd);
            for (int i = newStart; i < contentStart; i++) prepareSlot(i);
            for (int i = contentEnd; i < newEnd; i++) prepareSlot(i);
        }
        contentStart = newStart;
        contentEnd = newEnd;
        requestActiveSlots();
    }

    private void freeSlot(int index) {
        AlbumDisplayItem item = items[index % items.length];
        // Only frees the item if it still belongs to this index; the ring slot may already hold an
        // item for another index.
        if (item != null && item.index == index) {
            item.release();
            items[index % items.length] = null;
        }
    }

    private void prepareSlot(int index) {
        MediaItem item = model.getItem(index);
        items[index % items.length] = item == null ? null
                : new AlbumDisplayItem(this, index, item);
    }

    /**
     * Starts the active items; the others wait until these are loaded. Pictures found in the
     * cache arrive at once and count off a count that is set right after.
     */
    private void requestActiveSlots() {
        // Kept far from zero while activating, so a decrement made during activate() cannot reach
        // 0 and start the background load early. The real count replaces it after the loop.
        activeRequestCount = Integer.MAX_VALUE / 2;
        int pending = 0;
        for (int i = activeStart; i < activeEnd; i++) {
            AlbumDisplayItem item = items[i % items.length];
            if (item == null) continue;
            item.activate();
            if (item.isActive()) pending++;
        }
        activeRequestCount = pending;
        // No shown slot is waiting, so the rest of the range starts loading now.
        if (activeRequestCount == 0) {
            onActiveSlotsLoaded();
        } else {
            for (int i = contentStart; i < contentEnd; i++) {
                // The other items pause until the shown ones have their pictures.
                if (isActiveSlot(i)) continue;
                AlbumDisplayItem item = items[i % items.length];
                if (item != null) item.deactivate();
            }
        }
    }

    /**
     * All active slots have their pictures: the rest of the content range loads, nearest first.
     */
    void onActiveSlotsLoaded() {
        // Alternates outward from the shown slots. With content 29..61 and active 40..50, range is
        // 11: 50, 39, 51, 38 and so on. activateSlot skips indexes outside the content.
        int range = Math.max(contentEnd - activeEnd, activeStart - contentStart);
        for (int i = 0; i < range; i++) {
            activateSlot(activeEnd + i);
            activateSlot(activeStart - 1 - i);
        }
    }

    private void activateSlot(int index) {
        if (index < contentStart || index >= contentEnd) return;
        AlbumDisplayItem item = items[index % items.length];
        if (item != null) item.activate();
    }

    @Override
    public void onSizeChanged(int size) {
        // Only the count changes here; the content range is worked out again at the next
        // setActiveRange.
        totalCount = size;
    }

    /**
     * An item of the content range changed: its slot gets a new display item.
     */
    @Override
    public void onItemChanged(int index) {
        if (index < contentStart || index >= contentEnd) return;
        AlbumDisplayItem old = items[index % items.length];
        if (old != null) {
            // A replaced item that was still pending no longer counts.
            if (isActiveSlot(index) && old.isActive()) activeRequestCount--;
            old.release();
        }
        prepareSlot(index);
        AlbumDisplayItem item = items[index % items.length];
        // A new item loads if it is shown, or if the shown ones are done and the rest are already
        // loading. The same guard value keeps the count off zero during activate().
        if (item != null && (isActiveSlot(index) || activeRequestCount == 0)) {
            int pending = activeRequestCount;
            activeRequestCount = Integer.MAX_VALUE / 2;
            item.activate();
            activeRequestCount = pending + (isActiveSlot(index) && item.isActive() ? 1 : 0);
        }
    }

    /**
     * Lets go of every item and thumbnail.
     */
    public void release() {
        for (int i = contentStart; i < contentEnd; i++) freeSlot(i);
        // An empty range makes the next setActiveRange free nothing and build the whole range
        // anew.
        contentStart = contentEnd = 0;
        thumbnailCache.clear();
    }
}
