package com.telsarel.gallery3d.ui;

import android.graphics.Rect;

import com.telsarel.gallery3d.app.GalleryActivity;
import com.telsarel.gallery3d.data.MediaSet;
import com.telsarel.gallery3d.util.LinkedNode;

import java.util.HashMap;

/**
 * What ClusterSlotView and NetSlotView share: the scrolling grid of slots laid out by a
 * NetSlotView.Layout (its clusters read from a media set), the DisplayItems put at slot places
 * and drawn in the order they were put, and the transition in which they fly in from where a
 * PositionProvider says (setLoadedListener).
 */
public abstract class SlotGridView extends GLView {
    private static final int TRANSITION_DURATION = 500;

    protected final GalleryActivity activity;
    final NetSlotView.Layout layout = new NetSlotView.Layout();
    final SlotScroller scroller;
    NetSlotView.ScrollListener scrollListener;
    /**
     * The touch went down while the grid was still moving: it only stops the fling.
     */
    boolean downInScrolling;
    /**
     * No slot shows pressed while set (during the opening transition).
     */
    boolean pressDisabled;
    /**
     * The view whose drawSelection draws the pressed look of a slot (a subclass passes itself).
     */
    SlotGridView selectionRenderer;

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
    final Rect tempRect = new Rect();

    SlotGridView(GalleryActivity activity) {
        this.activity = activity;
        scroller = new SlotScroller(activity.getAndroidContext());
    }

    public void setSlotSpec(NetSlotView$Spec spec) {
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

    public void setScrollListener(NetSlotView.ScrollListener listener) {
        scrollListener = listener;
    }

    /**
     * Reads the clusters' sizes from set (the model's media set, null without one): every cluster
     * is one title slot followed by its photos.
     */
    void updateClusters(MediaSet set) {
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

    void setScrollPosition(int position) {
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
     * corner. The subclass that is its own selection renderer draws it.
     */
    public void drawSelection(GLCanvas canvas, int index) {
    }

    public void setSelectionDrawer(SelectionDrawer drawer) {
    }

    /**
     * How far the transition has come at this frame, eased out (fast at first, slow at the end);
     * 1 when none runs. At its end presses come back on.
     */
    float advanceTransition(GLCanvas canvas) {
        if (!transitionRunning) return 1f;
        long now = canvas.currentAnimationTimeMillis();
        if (transitionStart < 0) transitionStart = now;
        float progress = Math.min(1f, (float) (now - transitionStart) / TRANSITION_DURATION);
        if (progress >= 1f) {
            transitionRunning = false;
            pressDisabled = false;
            return 1f;
        }
        return 1f - (1f - progress) * (1f - progress);
    }

    /**
     * Draws the items on the screen at progress of the transition, then the pressed one again
     * with the selection renderer's look over it; flipper (null: none) tilts them while the edge
     * springs back. Returns true when an item asks for another frame.
     */
    boolean drawItems(GLCanvas canvas, float progress, CardFlipper flipper) {
        boolean more = false;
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
            int flags = renderItem(canvas, node, position, 0, flipper);
            if ((flags & NetSlotView.RENDER_MORE_PASS) != 0) pressed = node;
            if ((flags & NetSlotView.RENDER_MORE_FRAME) != 0) more = true;
        }
        if (pressed != null) {
            PositionRepository$Position position = interpolate(pressed, progress);
            renderItem(canvas, pressed, position, 1, flipper);
            if (selectionRenderer != null) {
                canvas.save(GLCanvas.SAVE_FLAG_MATRIX);
                canvas.translate(position.x - pressed.item.offsetX / 2,
                        position.y - scrollY - pressed.item.offsetY / 2, 0);
                selectionRenderer.drawSelection(canvas, pressed.item.offsetX);
                canvas.restore();
            }
        }
        return more;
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
     * tilted by flipper (when there is one) while the edge springs back.
     */
    private int renderItem(GLCanvas canvas, ItemPositionNode node,
            PositionRepository$Position position, int pass, CardFlipper flipper) {
        canvas.save(GLCanvas.SAVE_FLAG_ALPHA | GLCanvas.SAVE_FLAG_MATRIX);
        canvas.multiplyAlpha(position.alpha);
        if (flipper != null) {
            canvas.translate(0, -scrollY, 0);
            canvas.multiplyMatrix(flipper.computeFlipMatrix(position, position, 0, scrollY), 0);
        } else {
            canvas.translate(position.x, position.y - scrollY, position.z);
        }
        if (position.theta != 0) canvas.rotate(position.theta, 0, 0, 1);
        int flags = node.item.layout(canvas, pass, layout);
        canvas.restore();
        return flags;
    }
}
