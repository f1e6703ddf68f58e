package com.telsarel.gallery3d.ui;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.widget.OverScroller;

import com.telsarel.gallery3d.app.ActivityState;
import com.telsarel.gallery3d.app.BaseAlbumSetDataAdapter;
import com.telsarel.gallery3d.app.GalleryActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The list of the local albums on AlbumSetPage: one album per row, its cover on the left and its
 * name, picture count and folder beside it. The albums come from a BaseModel; the rows on the
 * screen get their display items from the AlbumSetSlidingWindow. The page hands it the gestures
 * (in the coordinates of the page's root, the view starting `top` pixels down).
 */
public class AlbumSetView extends GLView {
    private static final String TAG = "AlbumSetView";

    /**
     * The rows: their height, the distance from one row's top to the next, and the padding above
     * the first and below the last.
     */
    public static class Spec {
        public int slotHeight;
        public int slotGap;
        public int paddingTop;
        public int paddingBottom;
    }

    /**
     * The labels beside the cover: font sizes, the frames' height and the margins inside a row.
     */
    public static class LabelSpec {
        public int labelHeight;
        public int titleFontSize;
        public int countFontSize;
        public int subtitleFontSize;
        public int topMargin;
        public int leftMargin;
        public int textSpacing;
        public int textPadding;
        public int frameGap;
        public int horizontalPadding;
        public int titleMargin;
    }

    /**
     * What builds the display items of the rows: the label and cover of an album.
     */
    interface SlotWindow {
        DisplayItem[] createItems(int index, BaseModel$AlbumSetItem item);

        void releaseItems(DisplayItem[] items);

        void setRenderer(ListDrawer drawer);

        /** The rows are width pixels wide. */
        void setSize(int width);

        /** The rows from start to end are on the screen: their covers load. */
        void setActiveRange(int start, int end);

        void resume();

        void pause();
    }

    final GalleryActivity activity;
    final Spec spec;
    final ActivityState page;
    final int pageType;
    final SlotSetView$Layout layout;
    ListDrawer drawer;

    BaseModel model;
    BaseAlbumSetDataAdapter dataAdapter;
    BaseModel.SimpleListener listener;
    private PositionProvider positionProvider;

    /** The rows shown: from visibleStart to visibleEnd (exclusive). */
    int visibleStart = 0;
    int visibleEnd = 0;
    /** The display items of each row shown, by row. */
    private final HashMap slots = new HashMap();
    /**
     * Fling state; drawContent takes one step of it per frame, and onDown, reset and onPause stop
     * it.
     */
    private final OverScroller scroller;
    private boolean needLogin;
    private boolean resumed;
    private final Rect tempRect = new Rect();

    public AlbumSetView(GalleryActivity activity, ListDrawer drawer, Spec spec,
            LabelSpec labelSpec, int pageType, ActivityState page) {
        this.activity = activity;
        this.drawer = drawer;
        this.spec = spec;
        this.pageType = pageType;
        this.page = page;
        layout = new SlotSetView$Layout(spec);
        scroller = new OverScroller(activity.getAndroidContext());
        window = new AlbumSetSlidingWindow(this, activity, drawer, labelSpec);
    }

    /**
     * For the views of other albums: their own layout, labels and window.
     */
    AlbumSetView(GalleryActivity activity, ListDrawer drawer, Spec spec, int pageType,
            ActivityState page, SlotSetView$Layout layout) {
        this.activity = activity;
        this.drawer = drawer;
        this.spec = spec;
        this.pageType = pageType;
        this.page = page;
        this.layout = layout;
        scroller = new OverScroller(activity.getAndroidContext());
    }

    SlotWindow window;

    private void releaseItems(DisplayItem[] items) {
        window.releaseItems(items);
    }

    public void setListener(BaseModel.SimpleListener listener) {
        this.listener = listener;
    }

    public void setModel(BaseModel model) {
        // The old model is detached before its rows' items are released, so it no longer reports
        // changes to this view.
        if (this.model != null) {
            this.model.setModelListener(null);
            clearSlots();
        }
        this.model = model;
        if (model != null) {
            model.setModelListener(new AlbumSetModelListener(this));
            // The slot count goes first: it may pull scrollY back, and the visible range is worked
            // out from both.
            setSlotCount(model.size());
            setVisibleRange(getVisibleStart(), getVisibleEnd());
        }
    }

    /**
     * The adapter whose loading the view shows (an empty tab tells when loading is over).
     */
    public void setDataAdapter(BaseAlbumSetDataAdapter adapter) {
        dataAdapter = adapter;
    }

    public void setDrawer(ListDrawer drawer) {
        this.drawer = drawer;
        window.setRenderer(drawer);
        invalidate();
    }

    public void setPositionProvider(PositionProvider provider) {
        positionProvider = provider;
    }

    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
        invalidate();
    }

    boolean isNeedLogin() {
        return needLogin;
    }

    /**
     * Returns true when the number of rows changed.
     */
    public boolean setSlotCount(int count) {
        // An unchanged count leaves the layout and scroll as they are. Callers must call
        // setVisibleRange themselves after a change.
        if (layout.getSlotCount() == count) {
            return false;
        }
        layout.setSlotCount(count);
        int limit = layout.getScrollLimit();
        // Fewer rows can lower the scroll limit. scrollY is pulled back so the view does not rest
        // past the last row.
        if (scrollY > limit) {
            scrollY = limit;
        }
        return true;
    }

    public int getScrollPosition() {
        return scrollY;
    }

    /**
     * The first row on the screen at the current scroll.
     */
    public int getVisibleStart() {
        return layout.getVisibleStart(scrollY);
    }

    public int getVisibleEnd() {
        return layout.getVisibleEnd(scrollY);
    }

    /**
     * Shows the rows from start to end: the rows that left get their items released, the ones
     * that came get items from the model.
     */
    public void setVisibleRange(int start, int end) {
        if (model == null) {
            return;
        }
        // Rows outside [start, end) are released before the range fields change. The iterator's
        // remove lets entries go during the walk.
        for (Iterator it = slots.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            int index = ((Integer) entry.getKey()).intValue();
            if (index < start || index >= end) {
                releaseItems(((Slot) entry.getValue()).items);
                it.remove();
            }
        }
        visibleStart = start;
        visibleEnd = end;
        // The new range is set first, so that the covers of rows that came are activated.
        window.setActiveRange(start, end);
        // Only rows with no Slot get items, so rows still on screen keep theirs.
        for (int i = start; i < end; i++) {
            if (!slots.containsKey(Integer.valueOf(i))) {
                addItem(i, model.getItem(i));
            }
        }
        // The model hears the new window last, after the rows it already has are filled.
        model.setActiveWindow(start, end);
        invalidate();
    }

    /**
     * The album at index is shown by item now (null: not loaded yet).
     */
    public void addItem(int index, BaseModel$AlbumSetItem item) {
        // Items for rows outside the range set by setVisibleRange are dropped. Before the first
        // range (0, 0), every call is dropped.
        if (index < visibleStart || index >= visibleEnd) {
            return;
        }
        // Any earlier Slot for this row is released first, so a row never holds two sets of items.
        Slot old = (Slot) slots.remove(Integer.valueOf(index));
        if (old != null) {
            releaseItems(old.items);
        }
        // A null item leaves the row without a Slot; drawContent skips it until the model reports
        // it.
        if (item == null) {
            return;
        }
        Slot slot = new Slot();
        slot.item = item;
        slot.items = window.createItems(index, item);
        slots.put(Integer.valueOf(index), slot);
        invalidate();
    }

    /**
     * The album shown by item left the list (index: its place among the removed ones).
     */
    public void removeItem(int index, BaseModel$AlbumSetItem item) {
        // The slot is matched by identity, not by index. Every Slot holding this item is released.
        for (Iterator it = slots.values().iterator(); it.hasNext(); ) {
            Slot slot = (Slot) it.next();
            if (slot.item == item) {
                releaseItems(slot.items);
                it.remove();
            }
        }
    }

    /**
     * Lets go of every row's items.
     */
    public void clearSlots() {
        // Items are released first and the map is cleared after, so nothing is removed during the
        // walk.
        for (Iterator it = slots.values().iterator(); it.hasNext(); ) {
            releaseItems(((Slot) it.next()).items);
        }
        slots.clear();
    }

    /**
     * The selection changed: the rows are drawn again.
     */
    public void refresh() {
        invalidate();
    }

    /**
     * Back to the top with no rows held; the model's next changes fill it again.
     */
    public void reset() {
        // The fling stops before scrollY is zeroed; otherwise drawContent would scroll the view
        // back.
        scroller.forceFinished(true);
        scrollY = 0;
        clearSlots();
        if (model != null) {
            // clearSlots left every row empty, so the visible range is filled again from the
            // model.
            setSlotCount(model.size());
            setVisibleRange(getVisibleStart(), getVisibleEnd());
        }
    }

    public void scrollToSlot(int index) {
        Rect rect = layout.getSlotRect(index, tempRect);
        setScrollPosition(rect.top);
    }

    private void setScrollPosition(int position) {
        // The position is kept in [0, limit]. With limit 1200, 1500 becomes 1200 and -40 becomes
        // 0.
        position = Math.max(0, Math.min(position, layout.getScrollLimit()));
        // An unchanged position does not refresh the visible range.
        if (position == scrollY) {
            return;
        }
        scrollY = position;
        setVisibleRange(getVisibleStart(), getVisibleEnd());
    }

    /**
     * The rectangle of the row at index, in content coordinates.
     */
    public Rect getSlotRect(int index) {
        // Each getSlotRect call here fills the shared tempRect, so the caller gets its own copy.
        return new Rect(layout.getSlotRect(index, tempRect));
    }

    /**
     * Keeps where each row shown is on the screen, for the next page to open from.
     */
    public void savePositions(PositionRepository repository) {
        repository.clear();
        // Content y becomes screen y: bounds top minus scrollY. With top 100, scrollY 300 and a
        // row centre at 450, the saved y is 250.
        int left = bounds().left;
        int top = bounds().top - scrollY;
        for (Iterator it = slots.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            Slot slot = (Slot) entry.getValue();
            // Rows without a media set are not saved.
            if (slot.item.mediaSet == null) {
                continue;
            }
            Rect rect = layout.getSlotRect(((Integer) entry.getKey()).intValue(), tempRect);
            PositionRepository$Position position = new PositionRepository$Position(
                    left + rect.centerX(), top + rect.centerY(), 0);
            // The key is the media set's identity hash, so a lookup must use that same object.
            repository.putPosition(Long.valueOf(System.identityHashCode(slot.item.mediaSet)),
                    position);
        }
    }

    @Override
    protected void onLayout(boolean changeSize, int left, int top, int right, int bottom) {
        // The layout gets the new size before anything asks it for rows or limits.
        layout.setSize(right - left, bottom - top);
        window.setSize(right - left);
        // A size change drops every row's items; the visible range below builds them again at the
        // new width.
        if (changeSize) {
            clearSlots();
        }
        // This pulls scrollY back under the new limit. setScrollPosition returns early when
        // nothing moved, so the range is set again below.
        setScrollPosition(scrollY);
        setVisibleRange(getVisibleStart(), getVisibleEnd());
    }

    @Override
    protected void onResume() {
        resumed = true;
        // The window resumes before the range is set, so the covers of the rows shown can load.
        window.resume();
        setVisibleRange(getVisibleStart(), getVisibleEnd());
    }

    @Override
    protected void onPause() {
        resumed = false;
        // A fling stops on pause, so the list is still when the page comes back.
        scroller.forceFinished(true);
        window.pause();
    }

    /**
     * Draws the view where it is, for a parent that draws its tabs itself.
     */
    public void renderAt(GLCanvas canvas, int parentWidth) {
        Rect bounds = bounds();
        // Only the offset within one parent width is used. With left 2160 and width 1080, x is 0.
        // Math.max(1, …) keeps a zero width from dividing by zero.
        int x = bounds.left % Math.max(1, parentWidth);
        canvas.translate(x, bounds.top, 0);
        render(canvas);
        canvas.translate(-x, -bounds.top, 0);
    }

    @Override
    protected void drawContent(GLCanvas canvas) {
        // Each frame applies one fling step and asks for another frame while the scroller runs.
        if (scroller.computeScrollOffset()) {
            setScrollPosition(scroller.getCurrY());
            invalidate();
        }
        drawer.prepareDrawing();
        int width = getWidth();
        // The empty label shows only when no rows are held and the model has no albums.
        if (slots.isEmpty() && model != null && model.size() == 0) {
            drawEmpty(canvas, width);
            return;
        }
        boolean more = false;
        for (int i = visibleStart; i < visibleEnd; i++) {
            Slot slot = (Slot) slots.get(Integer.valueOf(i));
            if (slot == null) {
                continue;
            }
            Rect rect = layout.getSlotRect(i, tempRect);
            int x = rect.centerX();
            // Items are placed from the row's horizontal centre and its bottom edge on screen.
            int y = rect.bottom - scrollY;
            canvas.translate(x, y, 0);
            for (int k = 0; k < slot.items.length; k++) {
                DisplayItem item = slot.items[k];
                item.setOffset(rect.width(), 0);
                // Any item whose layout result has bit 2 set gets the view drawn again next frame.
                more |= (item.layout(canvas, i, layout) & 2) != 0;
            }
            canvas.translate(-x, -y, 0);
        }
        if (more) {
            invalidate();
        }
    }

    /**
     * An empty list: once loading is over the page says there are no pictures (or, on the
     * shared albums before sign-in, no albums).
     */
    private void drawEmpty(GLCanvas canvas, int width) {
        // With an adapter still loading, nothing is drawn. With no adapter at all, the label shows
        // at once.
        if (dataAdapter != null
                && dataAdapter.getLoadState() != BaseAlbumSetDataAdapter.DATA_LOAD_FINISH) {
            return;
        }
        if (needLogin) {
            // The label takes the first row's place: below paddingTop, one slotHeight tall.
            drawer.drawEmptyLabelAlt(canvas, 0, spec.paddingTop, width, spec.slotHeight);
        } else {
            drawer.drawEmptyLabel(canvas, 0, spec.paddingTop, width, spec.slotHeight);
        }
    }

    /**
     * The row under the touch, or -1; y is in the page's root and the view starts top down.
     */
    int getSlotIndex(MotionEvent e, int top) {
        // With top 200, a touch at y 500 and scrollY 300, the content y is 600.
        return layout.getSlotIndexByPosition(e.getX(), e.getY() - top + scrollY);
    }

    public boolean onDown(MotionEvent e, int top) {
        // Touching the list stops any fling.
        scroller.forceFinished(true);
        if (listener != null) {
            // The listener hears the press even off any row, with -1.
            listener.onAlbumSelected(getSlotIndex(e, top), false);
        }
        return true;
    }

    public void onShowPress(MotionEvent e, int top) {
        invalidate();
    }

    public boolean onSingleTapUp(MotionEvent e, int top) {
        int index = getSlotIndex(e, top);
        if (listener != null) {
            listener.onSelectionCleared();
            onTap(index, e, top);
        }
        return true;
    }

    /**
     * A tap on the row at index.
     */
    void onTap(int index, MotionEvent e, int top) {
        listener.onItemSingleTap(index, isOnCreateSlot(e, top));
    }

    /**
     * Whether the touch is on the "create" slot: the frame an empty list draws in its first row.
     */
    boolean isOnCreateSlot(MotionEvent e, int top) {
        // With top 200, scroll 0 and paddingTop 20, a touch at y 250 gives 30. That counts if it
        // is under slotHeight.
        float y = e.getY() - top + getScrollPosition() - spec.paddingTop;
        return model != null && model.size() == 0 && y >= 0 && y < spec.slotHeight;
    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY,
            int top) {
        if (listener != null) {
            listener.onSelectionCleared();
        }
        // A positive distanceY (finger moving up) scrolls the content down.
        setScrollPosition(scrollY + Math.round(distanceY));
        invalidate();
        return true;
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY,
            int top) {
        int limit = layout.getScrollLimit();
        // A list that cannot scroll does not take the fling.
        if (limit == 0) {
            return false;
        }
        // The fling runs on y only, from scrollY within [0, limit]. Velocity is negated because
        // content moves against the finger.
        scroller.fling(0, scrollY, 0, -Math.round(velocityY), 0, 0, 0, limit);
        invalidate();
        return true;
    }

    public void onLongPress(MotionEvent e, int top) {
        int index = getSlotIndex(e, top);
        // A long press off every row (-1) is ignored.
        if (listener != null && index != -1) {
            listener.onItemLongClick(index, false);
        }
    }

    /**
     * The finger left: what was pressed is not any more. The page's root hands the view its
     * touches (AlbumSetPageView.onTouch), so the view takes none from its parent itself.
     */
    @Override
    protected boolean onTouch(MotionEvent event) {
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                && listener != null) {
            listener.onSelectionCleared();
        }
        // The touch is never consumed here; only UP and CANCEL clear the selection.
        return false;
    }

    /**
     * One row shown: the album's item and the display items made of it.
     */
    private static class Slot {
        BaseModel$AlbumSetItem item;
        DisplayItem[] items;
    }
}
