package com.telsarel.gallery3d.ui;

import android.graphics.Rect;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.telsarel.gallery3d.app.GalleryActivity;
import com.telsarel.gallery3d.data.MediaSet;
import com.telsarel.gallery3d.util.LinkedNode;

import java.util.HashMap;

/**
 * A scrolling grid of slots, one under the other: each cluster of an album is a title row and
 * then its photos, so many to a row. The subclass puts a DisplayItem at a slot's place
 * (putDisplayItem) and takes it away (removeDisplayItem); the view draws the items, scrolls and
 * flings, and tells the listener which slot a touch hit. Items put while a transition runs
 * (setLoadedListener) fly in from where the PositionProvider says.
 */
public class NetSlotView extends GLView {
    private static final int TRANSITION_DURATION = 500;
    /**
     * Returned by DisplayItem.layout on pass 0: bit 1 asks for a second pass (the item is
     * pressed), bit 2 for another frame (it animates).
     */
    static final int RENDER_MORE_PASS = 1;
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
        static final int FLAG_TITLE = 1;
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

        private boolean dirty = true;
        private int columnCount = 1;
        private int contentHeight;
        private SlotLayoutInfo[] slots = new SlotLayoutInfo[0];
        private int rowCount;
        private int[] rowTops = new int[0];
        private int[] rowHeights = new int[0];
        private int[] rowFirstSlots = new int[0];

        public void setSize(int width, int height) {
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
            return Math.max(0, getContentHeight() - height);
        }

        /**
         * Where slot index is: its column (-1 for a title), row, cluster (in slot) and flags.
         */
        public SlotLayoutInfo getSlotInfo(int index) {
            ensureLayout();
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
                out.set(paddingLeft, top, width, top + titleHeight);
            } else {
                int left = paddingLeft + info.column * (slotWidth + slotGap);
                int bottom = top + slotHeight;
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
            if (row < 0) return 0;
            if (rowTops[row] + rowHeights[row] <= scrollPosition) row++;
            return row >= rowCount ? slotCount : rowFirstSlots[row];
        }

        /**
         * The slot after the last one on the screen.
         */
        public int getVisibleEnd() {
            ensureLayout();
            int bottom = scrollPosition + height;
            int row = findRow(bottom - 1);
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
            int absY = Math.round(y) + scrollPosition;
            int row = findRow(absY);
            if (row < 0 || absY >= rowTops[row] + rowHeights[row] || absX < paddingLeft
                    || absX >= width) {
                return result;
            }
            int first = rowFirstSlots[row];
            SlotLayoutInfo info = slots[first];
            if ((info.flags & FLAG_TITLE) != 0) {
                result.index = first;
                result.itemIndex = info.slot;
                return result;
            }
            int offset = absX - paddingLeft;
            int column = offset / (slotWidth + slotGap);
            int last = row + 1 >= rowCount ? slotCount : rowFirstSlots[row + 1];
            if (column >= columnCount || first + column >= last) {
                return result;
            }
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
            columnCount = step <= 0 ? 1 : Math.max(1, (width - paddingLeft + slotGap) / step);
            slots = new SlotLayoutInfo[slotCount];
            rowCount = 0;
            int y = paddingTop;
            int index = 0;
            int clusters = clusterSizes == null ? 0 : clusterSizes.length;
            for (int c = 0; c <= clusters && index < slotCount; c++) {
                int photos;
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
                    photos = Math.min(clusterSizes[c], slotCount - index);
                } else {
                    photos = slotCount - index;
                }
                if (photos <= 0) continue;
                int rows = (photos + columnCount - 1) / columnCount;
                for (int k = 0; k < photos; k++) {
                    int column = k % columnCount;
                    int row = k / columnCount;
                    boolean lastRow = row == rows - 1;
                    if (column == 0) {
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
                y += rows * slotHeight + (rows - 1) * slotGap + clusterGap;
            }
            contentHeight = slotCount == 0 ? 0 : y + paddingBottom;
        }
    }

    protected final GalleryActivity activity;
    /**
     * The layout of the slots; the subclass reads the slot size from it.
     */
    final Layout slotLayout = new Layout();
    private final SlotScroller scroller;
    private final GestureDetector gestureDetector;
    private final Handler handler;

    NetSlotView$SimpleListener listener;
    private ScrollListener scrollListener;
    /**
     * True while a refresh is posted to the handler and not yet run.
     */
    boolean refreshPending;
    private NetSlotView selectionRenderer;
    private NetAlbumView$Model model;

    private final HashMap<DisplayItem, ItemPositionNode> items =
            new HashMap<DisplayItem, ItemPositionNode>();
    /**
     * The items in the order they were put, drawn in that order; the head is no item.
     */
    private final LinkedNode itemList = new LinkedNode();

    private PositionProvider positionProvider;
    private long transitionStart = -1;
    private boolean transitionRunning;
    private final PositionRepository$Position tempPosition = new PositionRepository$Position();
    private final Rect tempRect = new Rect();
    private boolean downInScrolling;
    private int pressedSlot = -1;

    public NetSlotView(GalleryActivity activity) {
        this.activity = activity;
        scroller = new SlotScroller(activity.getAndroidContext());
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

    public void setSlotSpec(NetSlotView$Spec spec) {
        slotLayout.slotWidth = spec.slotWidth > 0 ? spec.slotWidth : spec.slotHeight;
        slotLayout.slotHeight = spec.slotHeight;
        slotLayout.slotGap = spec.slotGap;
        slotLayout.titleHeight = spec.titleHeight > 0 ? spec.titleHeight : spec.slotHeight;
        slotLayout.clusterGap = spec.clusterGap;
        slotLayout.paddingLeft = spec.paddingLeft;
        slotLayout.paddingTop = spec.paddingTop;
        slotLayout.paddingBottom = spec.paddingBottom;
        slotLayout.invalidate();
    }

    public void setListener(NetSlotView$SimpleListener listener) {
        this.listener = listener;
    }

    public void setScrollListener(ScrollListener listener) {
        scrollListener = listener;
    }

    /**
     * The model whose media set gives the clusters of the slots.
     */
    protected void attachModel(NetAlbumView$Model model) {
        this.model = model;
        updateClusters();
    }

    /**
     * Reads the clusters' sizes from the model's media set: every cluster is one title slot
     * followed by its photos.
     */
    private void updateClusters() {
        MediaSet set = model == null ? null : model.getMediaSet();
        if (set == null) {
            slotLayout.setClusterSizes(null);
            return;
        }
        try {
            int count = set.getSubMediaSetCount(true);
            if (count <= 0) {
                slotLayout.setClusterSizes(null);
                return;
            }
            int[] sizes = new int[count];
            for (int i = 0; i < count; i++) {
                sizes[i] = set.getSubMediaSet(i, true).getMediaItemCount();
            }
            slotLayout.setClusterSizes(sizes);
        } catch (IndexOutOfBoundsException e) {
            // The clusters are being rebuilt; the next count change reads them again.
            slotLayout.setClusterSizes(null);
        }
    }

    /**
     * Returns true when the number of slots changed; the clusters are read again and the scroll
     * position is held within the new content.
     */
    public boolean setSlotCount(int count) {
        boolean changed = slotLayout.setSlotCount(count);
        updateClusters();
        setScrollPosition(scrollY);
        return changed;
    }

    public Rect getSlotRect(int index) {
        return new Rect(slotLayout.getSlotRect(index, tempRect));
    }

    public int getVisibleStart() {
        return slotLayout.getVisibleStart();
    }

    public int getVisibleEnd() {
        return slotLayout.getVisibleEnd();
    }

    public int getScrollPosition() {
        return scrollY;
    }

    /**
     * Scrolls so that the slot at index is in the middle of the view (as far as the content
     * allows).
     */
    public void scrollToIndex(int index) {
        if (index < 0 || index >= slotLayout.getSlotCount()) return;
        Rect rect = slotLayout.getSlotRect(index, tempRect);
        scroller.forceFinished();
        setScrollPosition(rect.centerY() - getHeight() / 2);
    }

    private void setScrollPosition(int position) {
        position = Math.max(0, Math.min(position, slotLayout.getScrollLimit()));
        scroller.setPosition(position);
        slotLayout.setScrollPosition(position);
        if (position == scrollY) return;
        scrollY = position;
        onScrollPositionChanged(position);
    }

    /**
     * The content scrolled to position; the subclass brings the items of the new visible range.
     */
    protected void onScrollPositionChanged(int position) {
        invalidate();
    }

    /**
     * Puts item at target (the centre of its slot, content coordinates), sized to a title row or
     * a photo slot by its mode. base is where it shows when no transition runs; during one, it
     * comes from where the position provider says.
     */
    public void putDisplayItem(PositionRepository$Position target,
            PositionRepository$Position base, DisplayItem item) {
        removeDisplayItem(item);
        PositionRepository$Position start = new PositionRepository$Position();
        start.set(base);
        if (transitionRunning && positionProvider != null) {
            tempPosition.set(target);
            tempPosition.y -= scrollY;
            PositionRepository$Position source =
                    positionProvider.getPosition(item.getItemId(), tempPosition);
            if (source != null) {
                start.set(source);
                start.y += scrollY;
            }
        }
        PositionRepository$Position end = new PositionRepository$Position();
        end.set(target);
        if (item.getDefaultMode() == DisplayItem.alternateMode) {
            item.setOffset(slotLayout.getWidth() - slotLayout.paddingLeft, slotLayout.titleHeight);
        } else {
            item.setOffset(slotLayout.slotWidth, slotLayout.slotHeight);
        }
        ItemPositionNode node = new ItemPositionNode(item, start, end);
        node.prev = itemList.prev;
        node.next = itemList;
        itemList.prev.next = node;
        itemList.prev = node;
        items.put(item, node);
        invalidate();
    }

    public void removeDisplayItem(DisplayItem item) {
        if (item == null) return;
        ItemPositionNode node = items.remove(item);
        if (node == null) return;
        node.prev.next = node.next;
        node.next.prev = node.prev;
        node.prev = node;
        node.next = node;
        invalidate();
    }

    /**
     * Starts the transition: items put from now on, and those shown, fly in from the positions
     * the provider gives (null: no transition).
     */
    public void setLoadedListener(PositionProvider provider) {
        positionProvider = provider;
        if (provider == null) {
            transitionRunning = false;
            return;
        }
        transitionRunning = true;
        transitionStart = -1;
        for (LinkedNode n = itemList.next; n != itemList; n = n.next) {
            ItemPositionNode node = (ItemPositionNode) n;
            tempPosition.set(node.endPosition);
            tempPosition.y -= scrollY;
            PositionRepository$Position source =
                    provider.getPosition(node.item.getItemId(), tempPosition);
            if (source != null) {
                node.startPosition.set(source);
                node.startPosition.y += scrollY;
            }
        }
        invalidate();
    }

    /**
     * Keeps where each item is on the screen (relative to the view's top-left corner), for the
     * next page to animate from.
     */
    public void savePositions(PositionRepository repository) {
        repository.clear();
        PositionRepository$Position position = new PositionRepository$Position();
        for (LinkedNode n = itemList.next; n != itemList; n = n.next) {
            ItemPositionNode node = (ItemPositionNode) n;
            position.set(node.endPosition);
            position.y -= scrollY;
            repository.putPosition(Long.valueOf(node.item.getItemId()), position);
        }
    }

    /**
     * Scrolls back to the top and tells the listener; the model's next changes fill the view.
     */
    public void reset() {
        scroller.forceFinished();
        setScrollPosition(0);
        if (listener != null) listener.onReset();
        invalidate();
    }

    /**
     * Asks for a frame soon; refreshes asked for in a row are drawn as one.
     */
    public void refresh() {
        if (refreshPending) return;
        refreshPending = true;
        handler.sendEmptyMessage(0);
    }

    /**
     * Lets go of every item.
     */
    public void release() {
        scroller.forceFinished();
        for (LinkedNode n = itemList.next; n != itemList; ) {
            LinkedNode next = n.next;
            n.prev = n;
            n.next = n;
            n = next;
        }
        itemList.prev = itemList;
        itemList.next = itemList;
        items.clear();
    }

    /**
     * Draws the pressed look of a slot, type pixels wide, with the origin at the slot's top-left
     * corner. The subclass that is its own selection renderer draws it.
     */
    public void drawSelection(GLCanvas canvas, int type) {
    }

    public void setSelectionDrawer(SelectionDrawer drawer) {
    }

    @Override
    protected void onLayout(boolean changeSize, int left, int top, int right, int bottom) {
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
        if (pressedSlot == index) return;
        pressedSlot = index;
        if (listener != null) listener.onDown(index);
        invalidate();
    }

    @Override
    protected void drawContent(GLCanvas canvas) {
        boolean more = false;
        if (scroller.advance()) {
            setScrollPosition(scroller.getPosition());
            more = true;
        }
        float progress = 1f;
        if (transitionRunning) {
            long now = canvas.currentAnimationTimeMillis();
            if (transitionStart < 0) transitionStart = now;
            progress = Math.min(1f, (float) (now - transitionStart) / TRANSITION_DURATION);
            if (progress >= 1f) {
                transitionRunning = false;
            } else {
                more = true;
                // Eases out: fast at first, slow at the end.
                progress = 1f - (1f - progress) * (1f - progress);
            }
        }

        int viewTop = scrollY;
        int viewBottom = scrollY + getHeight();
        ItemPositionNode pressed = null;
        for (LinkedNode n = itemList.next; n != itemList; n = n.next) {
            ItemPositionNode node = (ItemPositionNode) n;
            PositionRepository$Position position = interpolate(node, progress);
            int halfHeight = Math.max(slotLayout.slotHeight, slotLayout.titleHeight);
            if (progress >= 1f && (position.y + halfHeight < viewTop
                    || position.y - halfHeight > viewBottom)) {
                continue;
            }
            int flags = renderItem(canvas, node.item, position, 0);
            if ((flags & RENDER_MORE_PASS) != 0) pressed = node;
            if ((flags & RENDER_MORE_FRAME) != 0) more = true;
        }
        if (pressed != null) {
            PositionRepository$Position position = interpolate(pressed, progress);
            renderItem(canvas, pressed.item, position, 1);
            if (selectionRenderer != null) {
                canvas.save(GLCanvas.SAVE_FLAG_MATRIX);
                canvas.translate(position.x - pressed.item.offsetX / 2,
                        position.y - scrollY - pressed.item.offsetY / 2, 0);
                selectionRenderer.drawSelection(canvas, pressed.item.offsetX);
                canvas.restore();
            }
        }
        if (more) invalidate();
    }

    private PositionRepository$Position interpolate(ItemPositionNode node, float progress) {
        PositionRepository$Position to = node.endPosition;
        if (progress >= 1f) return to;
        PositionRepository$Position from = node.startPosition;
        tempPosition.set(from.x + (to.x - from.x) * progress,
                from.y + (to.y - from.y) * progress,
                from.z + (to.z - from.z) * progress,
                from.theta + (to.theta - from.theta) * progress,
                from.alpha + (to.alpha - from.alpha) * progress);
        return tempPosition;
    }

    /**
     * Draws one item with its centre at position (content coordinates, moved by the scroll).
     */
    private int renderItem(GLCanvas canvas, DisplayItem item,
            PositionRepository$Position position, int pass) {
        canvas.save(GLCanvas.SAVE_FLAG_ALPHA | GLCanvas.SAVE_FLAG_MATRIX);
        canvas.multiplyAlpha(position.alpha);
        canvas.translate(position.x, position.y - scrollY, position.z);
        if (position.theta != 0) canvas.rotate(position.theta, 0, 0, 1);
        int flags = item.layout(canvas, pass, slotLayout);
        canvas.restore();
        return flags;
    }

    private class NetSlotGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {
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
            if (limit == 0) return false;
            scroller.fling(Math.round(-velocityY), 0, limit);
            if (scrollListener != null) scrollListener.onFlingStart();
            invalidate();
            return true;
        }
    }
}
