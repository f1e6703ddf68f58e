package com.telsarel.gallery3d.ui;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.app.GalleryActivity;
import com.telsarel.gallery3d.data.MediaSet;
import com.telsarel.gallery3d.util.LinkedNode;

import java.util.HashMap;

/**
 * A scrolling grid of slots in clusters: each cluster of an album is a title row and then its
 * photos, so many to a row. The subclass puts a DisplayItem at a slot's place (putDisplayItem)
 * and takes it away (removeDisplayItem); the view draws the items, scrolls and flings (with the
 * cards tilting when the scroll runs past an end) and hands the gestures to a
 * ClusterGestureListener, which tells the slot listener which slot was pressed, tapped or held.
 */
public class ClusterSlotView extends GLView {
    private static final int TRANSITION_DURATION = 500;
    /**
     * Past-the-end scrolls tilt the cards (CardFlipper).
     */
    public static final int OVERSCROLL_3D = 0;
    public static final int OVERSCROLL_NONE = 2;

    /**
     * Long taps are not reported while set (pickers set it).
     */
    public static boolean longTapDisabled = false;

    /**
     * What the view tells about touches on its slots; every method does nothing here. slotIndex
     * counts the title slots too; cluster is the index of the slot's cluster (-1 without
     * clusters).
     */
    public static class SimpleListener {
        /**
         * A finger is held on the slot.
         */
        public void onDown(int slotIndex) {
        }

        /**
         * The finger that was held on a slot left.
         */
        public void onUp() {
        }

        public void onSingleTapUp(int slotIndex, int cluster) {
        }

        public void onLongTap(int slotIndex, int cluster) {
        }
    }

    protected final GalleryActivity activity;
    final NetSlotView.Layout layout = new NetSlotView.Layout();
    final SlotScroller scroller;
    final CardFlipper edgeView = new CardFlipper();
    private final GestureDetector gestureDetector;

    SimpleListener slotListener = new SimpleListener();
    NetSlotView.ScrollListener scrollListener;
    /**
     * The touch went down while the grid was still moving: it only stops the fling.
     */
    boolean downInScrolling;
    /**
     * No slot shows pressed while set (during the opening transition).
     */
    boolean pressDisabled;
    int overscrollEffect = OVERSCROLL_3D;

    private ClusterSlotView ownerView;
    private ClusterAlbumView$Model model;
    private boolean showEmpty;
    private StringTexture emptyText;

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

    public ClusterSlotView(GalleryActivity activity) {
        this.activity = activity;
        scroller = new SlotScroller(activity.getAndroidContext());
        gestureDetector = new GestureDetector(activity.getAndroidContext(),
                new ClusterGestureListener(this));
    }

    /**
     * The view whose drawSelection draws the pressed look of a slot (a subclass passes itself).
     */
    public void setOwnerView(ClusterSlotView view) {
        ownerView = view;
    }

    public void setSlotSpec(ClusterSlotView$Spec spec) {
        layout.slotWidth = spec.slotWidth > 0 ? spec.slotWidth : spec.slotHeight;
        layout.slotHeight = spec.slotHeight;
        layout.slotGap = spec.slotGap;
        layout.titleHeight = spec.titleHeight > 0 ? spec.titleHeight : spec.slotHeight;
        layout.clusterGap = spec.clusterGap;
        layout.paddingLeft = spec.paddingLeft;
        layout.paddingTop = spec.paddingTop;
        layout.paddingBottom = spec.paddingBottom;
        layout.invalidate();
    }

    public void setListener(SimpleListener listener) {
        slotListener = listener != null ? listener : new SimpleListener();
    }

    public void setScrollListener(NetSlotView.ScrollListener listener) {
        scrollListener = listener;
    }

    public void setOverscrollEffect(int effect) {
        overscrollEffect = effect;
    }

    /**
     * The model whose media set gives the clusters of the slots.
     */
    protected void setDataModel(ClusterAlbumView$Model model) {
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
            layout.setClusterSizes(null);
            return;
        }
        try {
            int count = set.getSubMediaSetCount(true);
            if (count <= 0) {
                layout.setClusterSizes(null);
                return;
            }
            int[] sizes = new int[count];
            for (int i = 0; i < count; i++) {
                sizes[i] = set.getSubMediaSet(i, true).getMediaItemCount();
            }
            layout.setClusterSizes(sizes);
        } catch (IndexOutOfBoundsException e) {
            // The clusters are being rebuilt; the next count change reads them again.
            layout.setClusterSizes(null);
        }
    }

    /**
     * Returns true when the number of slots changed; the clusters are read again and the scroll
     * position is held within the new content.
     */
    public boolean setSlotCount(int count) {
        boolean changed = layout.setSlotCount(count);
        updateClusters();
        if (count > 0) showEmpty = false;
        setScrollPosition(scroller.getPosition());
        return changed;
    }

    /**
     * The album turned out empty: the view says there are no pictures until slots come.
     */
    public void showEmpty() {
        showEmpty = true;
        invalidate();
    }

    public Rect getSlotRect(int index) {
        return new Rect(layout.getSlotRect(index, tempRect));
    }

    public int getVisibleStart() {
        return layout.getVisibleStart();
    }

    public int getVisibleEnd() {
        return layout.getVisibleEnd();
    }

    public int getScrollPosition() {
        return scrollY;
    }

    /**
     * Scrolls so that the slot at index is in the middle of the view (as far as the content
     * allows).
     */
    public void scrollToIndex(int index) {
        if (index < 0 || index >= layout.getSlotCount()) return;
        Rect rect = layout.getSlotRect(index, tempRect);
        scroller.forceFinished();
        setScrollPosition(rect.centerY() - getHeight() / 2);
    }

    /**
     * When false, a fling that runs stops where it is.
     */
    public void setScrollState(boolean scrolling) {
        if (!scrolling) scroller.forceFinished();
    }

    private void setScrollPosition(int position) {
        position = Math.max(0, Math.min(position, layout.getScrollLimit()));
        scroller.setPosition(position);
        layout.setScrollPosition(position);
        if (position == scrollY) return;
        scrollY = position;
        onScrollChanged(position);
    }

    /**
     * The content scrolled to position; the subclass brings the items of the new visible range.
     */
    protected void onScrollChanged(int position) {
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
        if (item.getDefaultMode() == DisplayItem.alternateMode) {
            item.setOffset(layout.getWidth() - layout.paddingLeft, layout.titleHeight);
        } else {
            item.setOffset(layout.slotWidth, layout.slotHeight);
        }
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
     * the provider gives (null: no transition). Presses are off until it ends.
     */
    public void setLoadedListener(PositionProvider provider) {
        positionProvider = provider;
        if (provider == null) {
            transitionRunning = false;
            pressDisabled = false;
            return;
        }
        transitionRunning = true;
        pressDisabled = true;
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
     * Lets go of every item.
     */
    public void releaseItems() {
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
     * Draws the pressed look of a slot, index pixels wide, with the origin at the slot's top-left
     * corner. The subclass that is its own owner view draws it.
     */
    public void drawSelection(GLCanvas canvas, int index) {
    }

    public void setSelectionDrawer(SelectionDrawer drawer) {
    }

    @Override
    protected void onLayout(boolean changeSize, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        layout.setSize(width, height);
        edgeView.setSize(width, height);
        setScrollPosition(scroller.getPosition());
        onLayoutChanged(width, height);
    }

    /**
     * The view got a new size; the subclass puts its items at the new slot places.
     */
    protected void onLayoutChanged(int width, int height) {
    }

    @Override
    protected boolean onTouch(MotionEvent event) {
        return handleTouch(event);
    }

    /**
     * Feeds the gestures. A touch that lands during a fling stops it.
     */
    protected boolean handleTouch(MotionEvent event) {
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
            downInScrolling = !scroller.isFinished();
            scroller.forceFinished();
        }
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    protected void drawContent(GLCanvas canvas) {
        boolean more = false;
        if (scroller.advance()) more = true;
        setScrollPosition(scroller.getPosition());

        if (showEmpty && layout.getSlotCount() == 0) {
            if (emptyText == null) {
                emptyText = StringTexture.newInstance(activity.getAndroidContext().getString(
                        R.string.no_picture), layout.titleHeight > 0 ? layout.titleHeight / 3
                        : 24, 0xFFADADAE);
            }
            emptyText.draw(canvas, (getWidth() - emptyText.getWidth()) / 2,
                    (getHeight() - emptyText.getHeight()) / 2);
            return;
        }

        float progress = 1f;
        if (transitionRunning) {
            long now = canvas.currentAnimationTimeMillis();
            if (transitionStart < 0) transitionStart = now;
            progress = Math.min(1f, (float) (now - transitionStart) / TRANSITION_DURATION);
            if (progress >= 1f) {
                transitionRunning = false;
                pressDisabled = false;
            } else {
                more = true;
                // Eases out: fast at first, slow at the end.
                progress = 1f - (1f - progress) * (1f - progress);
            }
        }
        boolean flipping = overscrollEffect == OVERSCROLL_3D && edgeView.isAnimating();
        if (flipping) more = true;

        int viewTop = scrollY;
        int viewBottom = scrollY + getHeight();
        int margin = Math.max(layout.slotHeight, layout.titleHeight);
        ItemPositionNode pressed = null;
        for (LinkedNode n = itemList.next; n != itemList; n = n.next) {
            ItemPositionNode node = (ItemPositionNode) n;
            PositionRepository$Position position = interpolate(node, progress);
            if (progress >= 1f && (position.y + margin < viewTop
                    || position.y - margin > viewBottom)) {
                continue;
            }
            int flags = renderItem(canvas, node, position, 0, flipping);
            if ((flags & 1) != 0) pressed = node;
            if ((flags & 2) != 0) more = true;
        }
        if (pressed != null) {
            PositionRepository$Position position = interpolate(pressed, progress);
            renderItem(canvas, pressed, position, 1, flipping);
            if (ownerView != null) {
                canvas.save(GLCanvas.SAVE_FLAG_MATRIX);
                canvas.translate(position.x - pressed.item.offsetX / 2,
                        position.y - scrollY - pressed.item.offsetY / 2, 0);
                ownerView.drawSelection(canvas, pressed.item.offsetX);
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
     * Draws one item with its centre at position (content coordinates, moved by the scroll),
     * tilted by the edge effect while it springs back.
     */
    private int renderItem(GLCanvas canvas, ItemPositionNode node,
            PositionRepository$Position position, int pass, boolean flipping) {
        canvas.save(GLCanvas.SAVE_FLAG_ALPHA | GLCanvas.SAVE_FLAG_MATRIX);
        canvas.multiplyAlpha(position.alpha);
        if (flipping) {
            canvas.translate(0, -scrollY, 0);
            canvas.multiplyMatrix(edgeView.computeFlipMatrix(position, position, 0, scrollY), 0);
        } else {
            canvas.translate(position.x, position.y - scrollY, position.z);
        }
        if (position.theta != 0) canvas.rotate(position.theta, 0, 0, 1);
        int flags = node.item.layout(canvas, pass, layout);
        canvas.restore();
        return flags;
    }
}
