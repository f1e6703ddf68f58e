package com.telsarel.gallery3d.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.app.GalleryActivity;

/**
 * A scrolling grid of slots in clusters: each cluster of an album is a title row and then its
 * photos, so many to a row. The subclass puts a DisplayItem at a slot's place (putDisplayItem)
 * and takes it away (removeDisplayItem); the view draws the items, scrolls and flings (with the
 * cards tilting when the scroll runs past an end) and hands the gestures to a
 * ClusterGestureListener, which tells the slot listener which slot was pressed, tapped or held.
 */
public class ClusterSlotView extends SlotGridView {
    /**
     * Past-the-end scrolls tilt the cards (CardFlipper).
     */
    public static final int OVERSCROLL_3D = 0;
    /**
     * Any effect but OVERSCROLL_3D draws no tilt, because drawContent checks for OVERSCROLL_3D
     * alone.
     */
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

    /**
     * This tilts the cards while a scroll runs past an end. onLayout gives it the view's size.
     */
    final CardFlipper edgeView = new CardFlipper();
    private final GestureDetector gestureDetector;

    /**
     * This starts as a listener that does nothing.
     */
    SimpleListener slotListener = new SimpleListener();
    int overscrollEffect = OVERSCROLL_3D;

    private ClusterAlbumView$Model model;
    private boolean showEmpty;
    private StringTexture emptyText;

    public ClusterSlotView(GalleryActivity activity) {
        super(activity);
        gestureDetector = new GestureDetector(activity.getAndroidContext(),
                new ClusterGestureListener(this));
    }

    /**
     * The view whose drawSelection draws the pressed look of a slot (a subclass passes itself).
     */
    public void setOwnerView(ClusterSlotView view) {
        selectionRenderer = view;
    }

    public void setListener(SimpleListener listener) {
        // A null listener becomes a do-nothing one, so slotListener is never null and callers need
        // no check.
        slotListener = listener != null ? listener : new SimpleListener();
    }

    public void setOverscrollEffect(int effect) {
        overscrollEffect = effect;
    }

    /**
     * The model whose media set gives the clusters of the slots.
     */
    protected void setDataModel(ClusterAlbumView$Model model) {
        this.model = model;
        // A null model passes a null media set to updateClusters.
        updateClusters(model == null ? null : model.getMediaSet());
    }

    /**
     * Returns true when the number of slots changed; the clusters are read again and the scroll
     * position is held within the new content.
     */
    public boolean setSlotCount(int count) {
        boolean changed = layout.setSlotCount(count);
        // The clusters are read again even when the slot count did not change.
        updateClusters(model == null ? null : model.getMediaSet());
        // A positive count ends the empty notice. A count of zero leaves showEmpty as it was.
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

    /**
     * When false, a fling that runs stops where it is.
     */
    public void setScrollState(boolean scrolling) {
        // Passing true does nothing and does not start a scroll.
        if (!scrolling) scroller.forceFinished();
    }

    @Override
    protected void onLayout(boolean changeSize, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        layout.setSize(width, height);
        edgeView.setSize(width, height);
        // The same position is set again so that it is held within the new size.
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
        // The mask strips the pointer bits, so only a first finger going down matches, not a later
        // pointer down.
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
            // This records whether this touch stopped a running fling.
            downInScrolling = !scroller.isFinished();
            scroller.forceFinished();
        }
        gestureDetector.onTouchEvent(event);
        // Every touch is reported as handled.
        return true;
    }

    @Override
    protected void drawContent(GLCanvas canvas) {
        boolean more = false;
        // The fling advances before anything is drawn, so the notice check and the items use this
        // frame's position.
        if (scroller.advance()) more = true;
        setScrollPosition(scroller.getPosition());

        if (showEmpty && layout.getSlotCount() == 0) {
            // The notice is built once. Its size is a third of the title height, or 24 when there
            // is no title height.
            if (emptyText == null) {
                emptyText = StringTexture.newInstance(activity.getAndroidContext().getString(
                        R.string.no_picture), layout.titleHeight > 0 ? layout.titleHeight / 3
                        : 24, 0xFFADADAE);
            }
            emptyText.draw(canvas, (getWidth() - emptyText.getWidth()) / 2,
                    (getHeight() - emptyText.getHeight()) / 2);
            // This returns before invalidate, so while the notice shows no further frame is asked
            // for, even if the fling advanced.
            return;
        }

        float progress = advanceTransition(canvas);
        if (progress < 1f) more = true;
        // drawItems gets the flipper only for OVERSCROLL_3D while it still moves. Otherwise it
        // gets null.
        boolean flipping = overscrollEffect == OVERSCROLL_3D && edgeView.isAnimating();
        if (flipping) more = true;
        if (drawItems(canvas, progress, flipping ? edgeView : null)) more = true;
        // Another frame is asked for while the fling, the transition or the tilt goes on, or when
        // drawItems returns true.
        if (more) invalidate();
    }
}
