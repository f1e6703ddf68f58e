package com.telsarel.gallery3d.ui;

import android.graphics.Rect;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.telsarel.gallery3d.app.GalleryActivity;

/**
 * A scrolling grid of slots, one under the other: each cluster of an album is a title row and
 * then its photos, so many to a row. The subclass puts a DisplayItem at a slot's place
 * (putDisplayItem) and takes it away (removeDisplayItem); the view draws the items, scrolls and
 * flings, and tells the listener which slot a touch hit. Items put while a transition runs
 * (setLoadedListener) fly in from where the PositionProvider says.
 */
public class NetSlotView extends SlotGridView {
    /**
     * Returned by DisplayItem.layout on pass 0: bit 1 asks for a second pass (the item is
     * pressed), bit 2 for another frame (it animates).
     */
    static final int RENDER_MORE_PASS = 1;
    /**
     * The two bits are independent and may be returned together (3).
     */
    static final int RENDER_MORE_FRAME = 2;

    /**
     * Told when the user throws the grid.
     */
    public interface ScrollListener {
        void onFlingStart();
    }

    /**
     * Where the slots go. Slot indices run through the clusters: a cluster's title slot, then its
     * photos, row by row. Without cluster sizes all slots are photos. Positions are in content
     * coordinates (y from the top of the content); hitTest takes view coordinates and adds the
     * scroll position.
     */
    public static class Layout extends AbsLayout {
        /**
         * A title slot is alone in its row, and its column stays -1.
         */
        static final int FLAG_TITLE = 1;
        /**
         * Marks a cluster's last photo row: its slot rect and hit area reach down through
         * clusterGap.
         */
        static final int FLAG_LAST_ROW = 2;

        public int slotWidth;
        public int slotHeight;
        public int slotGap;
        public int titleHeight;
        public int clusterGap;
        public int paddingLeft;
        public int paddingTop;
        public int paddingBottom;

        private int width;
        private int height;
        private int slotCount;
        private int[] clusterSizes;
        private int scrollPosition;

        /**
         * Starts dirty so the first query lays out; every getter that reads the rows calls
         * ensureLayout first.
         */
        private boolean dirty = true;
        private int columnCount = 1;
        private int contentHeight;
        private SlotLayoutInfo[] slots = new SlotLayoutInfo[0];
        private int rowCount;
        private int[] rowTops = new int[0];
        private int[] rowHeights = new int[0];
        private int[] rowFirstSlots = new int[0];

        public void setSize(int width, int height) {
            // The same size keeps the current layout.
            if (this.width == width && this.height == height) return;
            this.width = width;
            this.height = height;
            dirty = true;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        /**
         * Returns true when the count changed.
         */
        public boolean setSlotCount(int count) {
            // The same count keeps the layout, and false lets the caller skip its own work.
            if (count == slotCount) return false;
            slotCount = count;
            dirty = true;
            return true;
        }

        public int getSlotCount() {
            return slotCount;
        }

        /**
         * The number of photos of each cluster, in order; null when the slots have no clusters.
         */
        public void setClusterSizes(int[] sizes) {
            // The array is kept, not copied: changing it later needs another setClusterSizes or
            // invalidate before the layout sees it.
            clusterSizes = sizes;
            dirty = true;
        }

        /**
         * Any change of the sizes asks for a new layout.
         */
        public void invalidate() {
            dirty = true;
        }

        public void setScrollPosition(int position) {
            // Scrolling never dirties the layout; only the visible range and hit tests read the
            // position.
            scrollPosition = position;
        }

        public int getScrollPosition() {
            return scrollPosition;
        }

        public int getColumnCount() {
            ensureLayout();
            return columnCount;
        }

        public int getContentHeight() {
            ensureLayout();
            return contentHeight;
        }

        public int getScrollLimit() {
            // Never negative: content shorter than the view gives 0. Example: content 1500, height
            // 800 gives 700.
            return Math.max(0, getContentHeight() - height);
        }

        /**
         * Where slot index is: its column (-1 for a title), row, cluster (in slot) and flags.
         */
        public SlotLayoutInfo getSlotInfo(int index) {
            ensureLayout();
            // No bounds check here, unlike getSlotRect: an index outside 0..slotCount-1 throws.
            return slots[index];
        }

        public Rect getSlotRect(int index, Rect out) {
            ensureLayout();
            if (index < 0 || index >= slotCount) {
                out.set(0, 0, 0, 0);
                return out;
            }
            SlotLayoutInfo info = slots[index];
            int top = rowTops[info.row];
            if ((info.flags & FLAG_TITLE) != 0) {
                // A title reaches from paddingLeft to the full width, not just across the columns.
                out.set(paddingLeft, top, width, top + titleHeight);
            } else {
                int left = paddingLeft + info.column * (slotWidth + slotGap);
                int bottom = top + slotHeight;
                // The last row's rect includes the cluster gap below it, matching hitTest.
                if ((info.flags & FLAG_LAST_ROW) != 0) bottom += clusterGap;
                out.set(left, top, left + slotWidth, bottom);
            }
            return out;
        }

        /**
         * The first slot on the screen at the current scroll position.
         */
        public int getVisibleStart() {
            ensureLayout();
            int row = findRow(scrollPosition);
            // A scroll position above the first row, inside paddingTop, starts at slot 0.
            if (row < 0) return 0;
            // Rows touch with no holes, so this only happens past the last row, in paddingBottom,
            // where no slot is visible.
            if (rowTops[row] + rowHeights[row] <= scrollPosition) row++;
            return row >= rowCount ? slotCount : rowFirstSlots[row];
        }

        /**
         * The slot after the last one on the screen.
         */
        public int getVisibleEnd() {
            ensureLayout();
            int bottom = scrollPosition + height;
            // bottom is exclusive, so the last visible pixel is bottom - 1. Example: scroll 0 and
            // height 800 look up y = 799.
            int row = findRow(bottom - 1);
            // The screen ends above the first row, so the visible range is empty.
            if (row < 0) return 0;
            return row + 1 >= rowCount ? slotCount : rowFirstSlots[row + 1];
        }

        /**
         * The slot under (x, y) in view coordinates. A point in the gaps between slots of a row
         * is ignored; one below the last photo of a short row, or off the grid, hits nothing.
         */
        public SlotHitResult hitTest(float x, float y) {
            ensureLayout();
            SlotHitResult result = new SlotHitResult();
            int absX = Math.round(x);
            // Only y is scrolled; x is already a content x.
            int absY = Math.round(y) + scrollPosition;
            int row = findRow(absY);
            // A point below the last row, in the time-label column left of paddingLeft, or past
            // the width is off the grid.
            if (row < 0 || absY >= rowTops[row] + rowHeights[row] || absX < paddingLeft
                    || absX >= width) {
                return result;
            }
            int first = rowFirstSlots[row];
            SlotLayoutInfo info = slots[first];
            // itemIndex of a title is its cluster's index.
            if ((info.flags & FLAG_TITLE) != 0) {
                result.index = first;
                result.itemIndex = info.slot;
                return result;
            }
            int offset = absX - paddingLeft;
            // Example: slotWidth 100 and slotGap 10 give a step of 110. offset 200 is column 1 at
            // 90 in, a hit; offset 215 is 105 in, the gap, ignored.
            int column = offset / (slotWidth + slotGap);
            int last = row + 1 >= rowCount ? slotCount : rowFirstSlots[row + 1];
            // Past the columns, or beyond the last photo of a short row, nothing is hit at all
            // (not ignored).
            if (column >= columnCount || first + column >= last) {
                return result;
            }
            // The slotGap under an inner row is ignored, but the clusterGap under a last row
            // counts as part of the slot.
            if (offset - column * (slotWidth + slotGap) >= slotWidth
                    || absY >= rowTops[row] + slotHeight + ((info.flags & FLAG_LAST_ROW) != 0
                            ? clusterGap : 0)) {
                result.ignored = true;
                return result;
            }
            result.index = first + column;
            result.itemIndex = slots[first + column].slot;
            return result;
        }

        /**
         * The last row whose top is at or above y, or -1 when there is none.
         */
        private int findRow(int y) {
            if (rowCount == 0 || y < rowTops[0]) return -1;
            int low = 0;
            int high = rowCount - 1;
            while (low < high) {
                // The upper middle: with high = low + 1 a lower middle would set low = mid again
                // and never end.
                int mid = (low + high + 1) >>> 1;
                if (rowTops[mid] <= y) {
                    low = mid;
                } else {
                    high = mid - 1;
                }
            }
            return low;
        }

        private void ensureLayout() {
            if (dirty) layoutSlots();
        }

        private void addRow(int top, int height, int firstSlot) {
            if (rowCount == rowTops.length) {
                // Grows by doubling from 16. rowCount resets each layout, so the arrays are
                // reused, never shrunk.
                int size = Math.max(16, rowCount * 2);
                int[] tops = new int[size];
                int[] heights = new int[size];
                int[] firsts = new int[size];
                System.arraycopy(rowTops, 0, tops, 0, rowCount);
                System.arraycopy(rowHeights, 0, heights, 0, rowCount);
                System.arraycopy(rowFirstSlots, 0, firsts, 0, rowCount);
                rowTops = tops;
                rowHeights = heights;
                rowFirstSlots = firsts;
            }
            rowTops[rowCount] = top;
            rowHeights[rowCount] = height;
            rowFirstSlots[rowCount] = firstSlot;
            rowCount++;
        }

        /**
         * Lays the slots out row by row. Slots past the clusters' sizes (the count and the
         * clusters may briefly disagree while the album loads) go in rows of their own at the end.
         */
        private void layoutSlots() {
            dirty = false;
            int step = slotWidth + slotGap;
            // The gaps go only between columns. Example: width 500, padding 60, slot 100 and gap
            // 10 give (440 + 10) / 110 = 4, and 4*100 + 3*10 = 430 fits in 440. There is always at
            // least one column.
            columnCount = step <= 0 ? 1 : Math.max(1, (width - paddingLeft + slotGap) / step);
            slots = new SlotLayoutInfo[slotCount];
            rowCount = 0;
            int y = paddingTop;
            int index = 0;
            int clusters = clusterSizes == null ? 0 : clusterSizes.length;
            // The pass with c == clusters takes slots left over after every cluster. Without
            // clusters it is the only pass and lays out all slots as photos.
            for (int c = 0; c <= clusters && index < slotCount; c++) {
                int photos;
                // Leftover slots are counted in the last cluster; without clusters their cluster
                // is -1.
                int cluster = clusters == 0 ? -1 : Math.min(c, clusters - 1);
                if (c < clusters) {
                    SlotLayoutInfo title = new SlotLayoutInfo(this);
                    title.row = rowCount;
                    title.slot = c;
                    title.flags = FLAG_TITLE;
                    title.visible = true;
                    slots[index] = title;
                    addRow(y, titleHeight, index);
                    y += titleHeight;
                    index++;
                    // Clamped when the slot count runs out before the cluster's size does.
                    photos = Math.min(clusterSizes[c], slotCount - index);
                } else {
                    photos = slotCount - index;
                }
                // An empty cluster leaves only its title, and no clusterGap follows it.
                if (photos <= 0) continue;
                // Rounds up. Example: 7 photos in 3 columns take 3 rows.
                int rows = (photos + columnCount - 1) / columnCount;
                for (int k = 0; k < photos; k++) {
                    int column = k % columnCount;
                    int row = k / columnCount;
                    boolean lastRow = row == rows - 1;
                    if (column == 0) {
                        // Each row's height includes the gap below it, so rows tile the content
                        // with no holes; findRow and getVisibleStart rely on that.
                        addRow(y + row * (slotHeight + slotGap),
                                slotHeight + (lastRow ? clusterGap : slotGap), index);
                    }
                    SlotLayoutInfo info = new SlotLayoutInfo(this);
                    info.column = column;
                    info.row = rowCount - 1;
                    info.slot = cluster;
                    info.flags = lastRow ? FLAG_LAST_ROW : 0;
                    info.visible = true;
                    slots[index++] = info;
                }
                // Equals the sum of the row heights. Example: 3 rows, slotHeight 100, slotGap 10,
                // clusterGap 40 give 300 + 20 + 40 = 360.
                y += rows * slotHeight + (rows - 1) * slotGap + clusterGap;
            }
            // An empty grid has no height, not even padding, so its scroll limit is 0.
            contentHeight = slotCount == 0 ? 0 : y + paddingBottom;
        }
    }

    /**
     * The layout of the slots (the one SlotGridView lays out with); the subclass reads the slot
     * size from it.
     */
    final Layout slotLayout = layout;
    private final GestureDetector gestureDetector;
    private final Handler handler;

    NetSlotView$SimpleListener listener;
    /**
     * True while a refresh is posted to the handler and not yet run.
     */
    boolean refreshPending;
    private NetAlbumView$Model model;
    private int pressedSlot = -1;

    public NetSlotView(GalleryActivity activity) {
        super(activity);
        gestureDetector = new GestureDetector(activity.getAndroidContext(),
                new NetSlotGestureListener());
        handler = new NetSlotHandler(this);
    }

    /**
     * The view whose drawSelection draws the pressed look of a slot (a subclass passes itself).
     */
    public void setSelectionRenderer(NetSlotView renderer) {
        selectionRenderer = renderer;
    }

    public void setListener(NetSlotView$SimpleListener listener) {
        this.listener = listener;
    }

    /**
     * The model whose media set gives the clusters of the slots.
     */
    protected void attachModel(NetAlbumView$Model model) {
        this.model = model;
        updateClusters(model == null ? null : model.getMediaSet());
    }

    /**
     * Returns true when the number of slots changed; the clusters are read again and the scroll
     * position is held within the new content.
     */
    public boolean setSlotCount(int count) {
        boolean changed = slotLayout.setSlotCount(count);
        // The clusters are read again even when the count did not change.
        updateClusters(model == null ? null : model.getMediaSet());
        // Comes after the new count and clusters, so the position is held against the new content
        // height.
        setScrollPosition(scrollY);
        return changed;
    }

    /**
     * Tells the subclass (onScrollPositionChanged) that the content scrolled to position.
     */
    @Override
    protected void onScrollChanged(int position) {
        onScrollPositionChanged(position);
    }

    /**
     * The content scrolled to position; the subclass brings the items of the new visible range.
     */
    protected void onScrollPositionChanged(int position) {
        invalidate();
    }

    /**
     * Scrolls back to the top and tells the listener; the model's next changes fill the view.
     */
    public void reset() {
        // Stops any fling first; otherwise drawContent's next scroller.advance would move the
        // position off 0.
        scroller.forceFinished();
        setScrollPosition(0);
        if (listener != null) listener.onReset();
        invalidate();
    }

    /**
     * Asks for a frame soon; refreshes asked for in a row are drawn as one.
     */
    public void refresh() {
        // Set here and left set, so further calls send no second message while one is posted.
        if (refreshPending) return;
        refreshPending = true;
        handler.sendEmptyMessage(0);
    }

    /**
     * Lets go of every item.
     */
    public void release() {
        releaseItems();
    }

    @Override
    protected void onLayout(boolean changeSize, int left, int top, int right, int bottom) {
        // The size is set before the scroll position, so the position is held against the new view
        // height.
        slotLayout.setSize(right - left, bottom - top);
        setScrollPosition(scrollY);
        onLayout(left, top);
    }

    /**
     * The view got new bounds; the subclass puts its items at the new slot places.
     */
    protected void onLayout(int left, int top) {
    }

    @Override
    protected boolean onTouch(MotionEvent event) {
        return handleTouch(event);
    }

    /**
     * Feeds the gestures. A touch that lands during a fling stops it, and its tap is not a click.
     */
    protected boolean handleTouch(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Records whether a fling was running before stopping it; press, tap and long
                // press ignore such a touch.
                downInScrolling = !scroller.isFinished();
                scroller.forceFinished();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPressedSlot(-1);
                break;
        }
        gestureDetector.onTouchEvent(event);
        return true;
    }

    private void setPressedSlot(int index) {
        // The same slot again neither calls the listener nor redraws.
        if (pressedSlot == index) return;
        pressedSlot = index;
        if (listener != null) listener.onDown(index);
        invalidate();
    }

    @Override
    protected void drawContent(GLCanvas canvas) {
        boolean more = false;
        // Another frame is asked for while the fling moves, the transition runs, or an item
        // animates.
        if (scroller.advance()) {
            setScrollPosition(scroller.getPosition());
            more = true;
        }
        float progress = advanceTransition(canvas);
        if (progress < 1f) more = true;
        if (drawItems(canvas, progress, null)) more = true;
        if (more) invalidate();
    }

    private class NetSlotGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {
            // A touch that stopped a fling shows no pressed slot.
            if (downInScrolling) return;
            SlotHitResult hit = slotLayout.hitTest(e.getX(), e.getY());
            if (hit.index != -1 && !hit.ignored) setPressedSlot(hit.index);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            setPressedSlot(-1);
            if (downInScrolling) return true;
            SlotHitResult hit = slotLayout.hitTest(e.getX(), e.getY());
            if (hit.index != -1 && !hit.ignored && listener != null) {
                listener.onItemClick(hit.index, hit.itemIndex);
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            setPressedSlot(-1);
            if (downInScrolling) return;
            lockRendering();
            try {
                SlotHitResult hit = slotLayout.hitTest(e.getX(), e.getY());
                if (hit.index != -1 && !hit.ignored && listener != null) {
                    listener.onItemLongPress(hit.index, hit.itemIndex);
                }
            } finally {
                unlockRendering();
            }
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                float distanceY) {
            setPressedSlot(-1);
            // distanceY is the previous y minus the current y, so dragging up moves the position
            // forward.
            scroller.scrollBy(Math.round(distanceY), 0, slotLayout.getScrollLimit());
            setScrollPosition(scroller.getPosition());
            invalidate();
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                float velocityY) {
            setPressedSlot(-1);
            int limit = slotLayout.getScrollLimit();
            // Content that fits the view does not fling, and the scroll listener is not told.
            if (limit == 0) return false;
            // Negated because a finger moving down has a positive velocity but should lower the
            // position.
            scroller.fling(Math.round(-velocityY), 0, limit);
            if (scrollListener != null) scrollListener.onFlingStart();
            invalidate();
            return true;
        }
    }
}
