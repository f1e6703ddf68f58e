/*
 * Keeps display items for a window of album positions in a fixed-size ring buffer, where position
 * i lives in slot i % cacheSize. setActiveRange receives the range shown on screen and centres a
 * wider visible range around it. updateVisibleRange then recycles slots that leave and creates
 * slots that enter, updating the model's window in between. pendingCount tracks active-range items
 * still loading; while it is nonzero, items outside the active range are deactivated so on-screen
 * items load first. pause, resume and release drop and rebuild the off-screen slots, and resume
 * rebuilds title rows when the day has changed.
 */
package com.telsarel.gallery3d.ui;

import android.app.Activity;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;

import com.android.gallery3d.common.LruCache;
import com.android.gallery3d.common.Utils;
import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.app.GalleryActivity;
import com.telsarel.gallery3d.data.MediaItem;
import com.telsarel.gallery3d.util.JobLimiter;

import java.util.TimeZone;

public class NetAlbumSlidingWindow implements NetAlbumView$ModelListener {
    private final int backgroundColor = 0xFF080C08;

    /**
     * Days since the epoch, in local standard time, for today and the two days before, set by
     * updateDayIndices. They are static, so every window and title item shares them, and they stay
     * -1 until the first resume.
     */
    static long todayDays = -1;
    static long yesterdayDays = -1;
    static long dayBeforeYesterdayDays = -1;
    /**
     * Set by updateDayIndices when the day index moves on; resume consumes it to rebuild the title
     * rows.
     */
    private boolean dayChanged = false;

    // title下面文字的大小
    int titleTextSize;
    int subtitleTextSize;

    // 标题图片的高度
    static int titleHeight = 0;

    /**
     * Static like titleHeight and read by title items; every constructor overwrites both from
     * resources, so the last window built sets them for all.
     */
    static int titleSpacing;

    int bitmapSize;

    /**
     * Positions that currently hold display items, centred on the active range by setActiveRange.
     */
    private int visibleStart = 0;
    private int visibleEnd = 0;

    /**
     * Number of active-range items still waiting for their bitmaps; see updateSlot and
     * onBitmapUpdated.
     */
    int pendingCount = 0;

    // Half-open range of active items
    private int activeStart = 0;
    private int activeEnd = 0;

    private int totalCount;

    /**
     * True between resume and pause or release; while it is false, range changes are only
     * recorded.
     */
    private boolean active = false;

    private final NetAlbumView$Model model;

    NetAlbumSlidingWindow$Listener listener;

    /**
     * Ring buffer whose length is cacheSize. Position i uses slot i % length, so positions one
     * length apart share a slot.
     */
    private final MediaDisplayItem[] displayItems;

    final ResourceTexture defaultTexture;

    SynchronizedHandler handler;

    final ResourceTexture titleBackground;

    JobLimiter thumbnailLimiter;

    private JobLimiter metadataLimiter;

    private Activity activity;

    NetSlotView$TimeLabelSpec timeLabelSpec;

    SelectionDrawer selectionDrawer;

    /**
     * Position drawn as pressed, or -1 for none; set by NetAlbumView.setPressedIndex.
     */
    int pressedIndex = -1;

    final ColorTexture loadingTexture;

    /**
     * Placeholder width used until the constructor reads the display metrics.
     */
    int screenWidth = 480;

    private float density = 1.0f;

    LruCache textureCache = new LruCache(1000);

    /**
     * Re-reads width and density; NetAlbumView calls this on each layout so that title rows can
     * notice a width change.
     */
    public void updateScreenMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        density = metrics.density;
    }

    public NetAlbumSlidingWindow(GalleryActivity activity, NetSlotView$TimeLabelSpec timeLabelSpec, NetAlbumView$Model model,
            int cacheSize, int viewWidth) {
        // The window registers as the model's listener, so onSizeChanged and onItemChanged arrive
        // here.
        model.setListener(this);
        this.model = model;
        this.displayItems = new MediaDisplayItem[cacheSize];
        this.totalCount = model.getTotalCount();

        this.activity = (Activity) activity;
        this.timeLabelSpec = timeLabelSpec;
        // 设置标题背景
        titleBackground = new ResourceTexture(
                this.activity.getApplicationContext(), R.drawable.net_album_sliding_window_0020);
        // 设置默认图片
        loadingTexture = new ColorTexture(0xFFB6D2E2);
        loadingTexture.setSize(1, 1);
        // ui thread handler
        handler = new SlidingWindowHandler(this, activity.getGLRoot());
        // 线程池
        thumbnailLimiter = new JobLimiter(activity.getThreadPool(), 2);
        metadataLimiter = new JobLimiter(activity.getSecondaryThreadPool(), 2);

        //设置屏幕大小和密度
        DisplayMetrics metrics = new DisplayMetrics();
        Activity hostActivity = (Activity) activity;
        hostActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        this.screenWidth = metrics.widthPixels;
        this.density = metrics.density;

        // The static title dimensions are shared by every title item.
        titleHeight = this.activity.getResources().getDimensionPixelSize(R.dimen.net_album_title_height);
        titleTextSize = hostActivity.getResources().getDimensionPixelSize(R.dimen.net_album_title_text_size);
        subtitleTextSize = hostActivity.getResources().getDimensionPixelSize(R.dimen.net_album_subtitle_text_size);
        titleSpacing = hostActivity.getResources().getDimensionPixelSize(R.dimen.net_album_title_spacing);
        defaultTexture = new ResourceTexture(hostActivity, R.drawable.friend_list_adapter_0065);
    }

    private void activateItem(int index, boolean isSelected) {
        // While active, any visible position may be activated; while inactive, only active-range
        // positions qualify.
        boolean isInImageCache = active ?
                (index >= visibleStart && index < visibleEnd)
                : (index >= activeStart && index < activeEnd);

        if (isInImageCache) {
            MediaDisplayItem item = displayItems[index % displayItems.length];
            if (item != null) {
                item.activate();
            }
        }
    }

    private void deactivateItem(int index, boolean isSelected) {
        // Deactivation is bounded by the visible range whether or not the window is active.
        boolean isInImageCache = index >= visibleStart && index < visibleEnd;
        if (isInImageCache) {
            MediaDisplayItem item = displayItems[index % displayItems.length];
            if (item != null) {
                item.deactivate();
            }
        }
    }

    /**
     * visibleLength is a count, so the new range is [visibleIndex, visibleIndex + visibleLength).
     */
    private void updateVisibleRange(int visibleIndex, int visibleLength) {
        int visibleBegin = visibleIndex;
        int visibleEnd = visibleIndex + visibleLength;

        if (visibleBegin == this.visibleStart && visibleEnd == this.visibleEnd) {
            return;
        }

        // While inactive, only the bounds and the model's window change; resume creates the slots
        // later.
        if (!active) {
            this.visibleStart = visibleBegin;
            this.visibleEnd = visibleEnd;
            model.setActiveWindow(visibleStart, visibleEnd);
            return;
        }

        // Leaving slots are recycled before new ones are created, because an entering position can
        // map to the same ring slot as a leaving one; with 48 slots, positions 5 and 53 share slot
        // 5. The model's window is updated in between, so createSlot reads items for the new
        // window.
        if (visibleBegin >= this.visibleEnd || this.visibleStart >= visibleEnd) {
            // The old and the new visible range have no overlap.
            for (int i = this.visibleStart, n = this.visibleEnd; i < n; ++i) {
                recycleSlot(i);
            }
            model.setActiveWindow(visibleBegin, visibleEnd);
            for (int i = visibleBegin, n = visibleEnd; i < n; ++i) {
                createSlot(i);
            }
        } else {
            // When the ranges overlap, only the edges change; for example, moving from [10, 58) to
            // [20, 68) recycles 10..19 and creates 58..67.
            for (int i = this.visibleStart; i < visibleBegin; ++i) {
                recycleSlot(i);
            }
            for (int i = visibleEnd, n = this.visibleEnd; i < n; ++i) {
                recycleSlot(i);
            }

            model.setActiveWindow(visibleBegin, visibleEnd);

            for (int i = visibleBegin, n = this.visibleStart; i < n; ++i) {
                createSlot(i);
            }
            for (int i = this.visibleEnd; i < visibleEnd; ++i) {
                createSlot(i);
            }
        }

        this.visibleStart = visibleBegin;
        this.visibleEnd = visibleEnd;
    }

    private void recycleSlot(int index) {
        MediaDisplayItem[] items = this.displayItems;
        int slotIndex = index % items.length;
        MediaDisplayItem item = items[slotIndex];
        // Empty slots are left as they are.
        if (item == null) return;
        item.release();
        items[slotIndex] = null;
    }

    private void createSlot(int index) {
        final MediaItem mediaItem = model.getItem(index);

        // showTitle chooses between a title row and a plain item; a null media item leaves the
        // slot unchanged.
        if (mediaItem != null && mediaItem.showTitle) {
            displayItems[index % displayItems.length] = new NetAlbumSlidingWindow$AlbumTitleDisplayItem(this, index, model.getItem(index));
        } else if (mediaItem != null && !mediaItem.showTitle) {
            displayItems[index % displayItems.length] = new MediaDisplayItem(this, index, model.getItem(index));
        }
    }

    /**
     * Replaces the item at a position after the model reports a change. Unlike createSlot, a null
     * media item still gets a plain MediaDisplayItem.
     */
    final void updateSlot(int index) {
        final MediaItem mediaItem = model.getItem(index);
        MediaDisplayItem[] dispItems = displayItems;
        int slotIndex = index % dispItems.length;
        MediaDisplayItem oldItem = dispItems[slotIndex];
        MediaDisplayItem item;
        if (mediaItem != null && mediaItem.showTitle) {
            item = new NetAlbumSlidingWindow$AlbumTitleDisplayItem(this, index, mediaItem);
        } else {
            item = new MediaDisplayItem(this, index, mediaItem);
        }

        dispItems[slotIndex] = item;

        // For an active-range position, the view is told of the replacement, the old item's
        // pending share is removed and the new item is counted as pending. If it is the first
        // pending item, the surrounding items are deactivated first, so on-screen items load
        // alone. Outside the range, the new item is activated only when nothing is pending.
        boolean inRange = isInActiveRange(index);
        if (listener != null && inRange) {
            listener.onItemReplaced(index, oldItem, item);
        }
        if (oldItem != null) {
            if (inRange && oldItem.isActive()) {
                --pendingCount;
            }
            oldItem.release();
        }

        if (inRange) {
            if (pendingCount == 0) {
                deactivateActiveItems();
            }
            ++pendingCount;
            item.activate();
        } else {
            if (pendingCount == 0) item.activate();
        }
    }

    /**
     * Walks outward from both ends of the active range, one step after it and one before it per
     * iteration; activateItem drops positions outside its allowed range. For example, active [100,
     * 110) inside visible [81, 129) gives range 19: i = 0 activates 110 and 99, and i = 18
     * activates 128 and 81.
     */
    final void activateActiveItems() {
        int delta1 = visibleEnd - activeEnd;
        int delta2 = activeStart - visibleStart;
        int range = Math.max(delta1, delta2);
        for (int i = 0; i < range; ++i) {
            activateItem(activeEnd + i, false);
            activateItem(activeStart - 1 - i, false);
        }
    }

    /**
     * The same outward walk as activateActiveItems; deactivateItem ignores positions outside the
     * visible range.
     */
    private void deactivateActiveItems() {
        int delta1 = visibleEnd - activeEnd;
        int delta2 = activeStart - visibleStart;
        int range = Math.max(delta1, delta2);
        for (int i = 0; i < range; ++i) {
            deactivateItem(activeEnd + i, false);
            deactivateItem(activeStart - 1 - i, false);
        }
    }

    /**
     * Rebuilds every title row in the buffer so its relative day label is recomputed, using the
     * same replacement and pendingCount steps as updateSlot.
     */
    private void refreshAlbumTitles()
    {
        final MediaDisplayItem[] dispItems = displayItems;
        for (MediaDisplayItem item : dispItems) {
            if (item instanceof NetAlbumSlidingWindow$AlbumTitleDisplayItem) {
                // item is reassigned inside the loop, which does not disturb the iteration over
                // the array.
                int slotIndex = item.index % dispItems.length;
                final MediaItem mediaItem = model.getItem(item.index);
                MediaDisplayItem oldItem = displayItems[slotIndex];
                item = new NetAlbumSlidingWindow$AlbumTitleDisplayItem(this, item.index, mediaItem);

                displayItems[slotIndex] = item;
                boolean inRange = isInActiveRange(item.index);
                if (listener != null && inRange) {
                    listener.onItemReplaced(item.index, oldItem, item);
                }
                if (oldItem != null) {
                    if (inRange && oldItem.isActive()) {
                        --pendingCount;
                    }
                    oldItem.release();
                }

                if (inRange) {
                    if (pendingCount == 0) {
                        deactivateActiveItems();
                    }
                    ++pendingCount;
                    item.activate();
                } else {
                    if (pendingCount == 0) item.activate();
                }
            }
        }
    }

    /**
     * Recounts pendingCount from zero by activating each active-range item and counting those that
     * report isActive afterwards. The surrounding items are then activated if nothing is pending,
     * and deactivated otherwise.
     */
    private void refreshPendingCount() {
        pendingCount = 0;
        MediaDisplayItem[] dispItems = displayItems;
        for (int i = activeStart, n = activeEnd; i < n; ++i) {
            MediaDisplayItem item = dispItems[i % dispItems.length];
            if (item == null) continue;
            item.activate();
            if (item.isActive()) ++pendingCount;
        }

        if (pendingCount == 0) {
            activateActiveItems();
        } else {
            deactivateActiveItems();
        }
    }

    public void setActiveRange(int start, int end) {

        // The active range must fit in the ring buffer and within totalCount; otherwise two
        // on-screen positions would share a slot.
        Utils.assertTrue(start <= end
                && end - start <= displayItems.length && end <= totalCount,
                "%s, %s, %s, %s",
                start, end, displayItems.length, totalCount);
        MediaDisplayItem[] dispItems = displayItems;
        activeStart = start;
        activeEnd = end;

        // Example: active [100, 110), 48 slots and 500 items give pivot 105, slotPivot 24,
        // visibleStart clamp(81, 0, 452) = 81 and visibleEnd min(129, 500) = 129. With 120 items
        // and active [110, 120), visibleStart is clamped from 91 to 72.
        int pivot = (start + end) / 2;
        int slotPivot = dispItems.length / 2;
        // 求出显示部分的起始位置
        int visibleStart =
                Utils.clamp(pivot - slotPivot, 0, Math.max(0, totalCount - dispItems.length));
        // displayItems.length 确定了可见图片的数量
        int visibleEnd = Math.min(visibleStart + dispItems.length, totalCount);
        updateVisibleRange(visibleStart, visibleEnd - visibleStart);
        // The count is redone here only while active; resume redoes it otherwise.
        if (active) refreshPendingCount();
    }

    public boolean isInActiveRange(int index) {
        return index >= activeStart && index < activeEnd;
    }

    public void drawSelection(GLCanvas aCanvas, int type) {
        selectionDrawer.drawSelection(aCanvas, type);
    }

    public void setListener(NetAlbumSlidingWindow$Listener listener) {
        this.listener = listener;
    }

    public void setSelectionDrawer(SelectionDrawer drawer) {
        selectionDrawer = drawer;
    }

    public void resume() {
        active = true;
        updateDayIndices();

        // Rebuilds the off-screen slots that pause dropped. Active-range slots were kept, so only
        // the two edges are created.
        for (int i = visibleStart, n = activeStart; i < n; ++i) {
            createSlot(i);
        }
        for (int i = activeEnd, n = visibleEnd; i < n; ++i) {
            createSlot(i);
        }

        // Title rows are rebuilt before the recount, so the new items take part in pendingCount.
        if (dayChanged) {
            refreshAlbumTitles();
            dayChanged = false;
        }

        refreshPendingCount();
    }

    /**
     * Drops display items outside the active range and deactivates those inside it, keeping them
     * for resume; the texture cache is emptied.
     */
    public void pause() {
        active = false;

        for (int i = this.visibleStart, n = activeStart; i < n; ++i) {
            recycleSlot(i);
        }

        for (int i = activeEnd, n = this.visibleEnd; i < n; ++i) {
            recycleSlot(i);
        }

        for (int i = this.activeStart, n = this.activeEnd; i < n; ++i) {
            deactivateItem(i, false);
        }
        textureCache.clear();
    }

    private void updateDayIndices() {
        // getRawOffset ignores daylight saving, so the day index follows local standard time. For
        // example, with an offset of +8 h, 23:00 UTC counts as 07:00 on the next day.
        long now = System.currentTimeMillis() +
                TimeZone.getDefault().getRawOffset();
        long days = now / DateUtils.DAY_IN_MILLIS;
        // No change is flagged on the first call, while todayDays is still -1.
        if (todayDays != -1 && todayDays != days) {
            dayChanged = true;
        }
        todayDays = days;
        yesterdayDays = todayDays - 1;
        dayBeforeYesterdayDays = todayDays - 2;
    }

    public void release() {
        active = false;
        // Unlike pause, this recycles every visible slot, including the active range.
        for (int i = visibleStart, n = visibleEnd; i < n; ++i) {
            recycleSlot(i);
        }
        textureCache.clear();
    }

    @Override
    public void onSizeChanged(int size) {
        // Only an actual change is stored and reported.
        if (totalCount != size) {
            totalCount = size;
            if (listener != null) listener.onTotalCountChanged(totalCount);
        }
    }

    @Override
    public void onItemChanged(int index) {
        // Changes outside the visible range, or while paused, are ignored; resume creates those
        // slots again from the model.
        if (index >= visibleStart && index < visibleEnd) {
            if (active) updateSlot(index);
        }
    }

    public DisplayItem getItem(int index) {
        // There is no range check: the slot may be null or hold the item of another position that
        // maps to it.
        return displayItems[index % displayItems.length];
    }

    /**
     * Used with createSlots by NetAlbumView.relayoutMovedItems.
     */
    public void recycleSlots(int start, int end) {
        for (int i = start; i < end; ++i) {
            recycleSlot(i);
        }
    }

    public void createSlots(int start, int end) {
        for (int i = start; i < end; ++i) {
            createSlot(i);
        }
    }

}
