/*
 * Slot-based album view that places the sliding window's display items at their slot positions.
 * Scrolling and layout call setVisibleRange, which removes display items that leave, moves the
 * window's active range, and places the items that enter. onPause saves the range and pauses the
 * window. onResume reconciles the saved range with the current one through relayoutMovedItems and
 * then resumes the window. setModel replaces the window with a new one whose ring buffer has 48
 * slots.
 */
package com.telsarel.gallery3d.ui;

import android.graphics.Rect;
import android.view.MotionEvent;

import com.telsarel.gallery3d.app.ActivityState;
import com.telsarel.gallery3d.app.GalleryActivity;

public class NetAlbumView extends NetSlotView {
    private int visibleStart = 0;
    private int visibleEnd = 0;

    private boolean resumed = false;
    private NetAlbumSlidingWindow slidingWindow;
    private ActivityState activityState;
    private int viewWidth;
    private int viewHeight;
    private NetSlotView$TimeLabelSpec timeLabelSpec;
    private SelectionDrawer selectionDrawer;
    private final GalleryActivity activity;

    // layout range when pause
    private int savedStart;
    /**
     * relayoutMovedItems treats a saved range of 0..0 as nothing to do.
     */
    private int savedEnd;

    public NetAlbumView(GalleryActivity activity, NetSlotView$TimeLabelSpec infoSpec, NetSlotView$Spec spec,
                        ActivityState activityState, int viewWidth, int viewHeight) {
        super(activity);
        setSelectionRenderer(this);

        this.activityState = activityState;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        setSlotSpec(spec);
        this.timeLabelSpec = infoSpec;
        this.activity = activity;
    }

    // place one item in specific position.
    void placeItem(int index, DisplayItem item) {
        if (item == null) {
            return;
        }
        Rect rect = getSlotRect(index);
        // Items sit at the centre of their slot rect. For a plain item whose rect height differs
        // from a standard slot, y moves to the centre of a standard-height slot at the rect's top;
        // for example, top 200, height 300 and slotHeight 150 give y = 275 instead of 350. Title
        // rows stay centred.
        int x = (rect.left + rect.right) / 2;
        int y = (rect.top + rect.bottom) / 2;
        if (!(item instanceof NetAlbumSlidingWindow$AlbumTitleDisplayItem)
                && rect.height() != slotLayout.slotHeight) {
            y = rect.top + slotLayout.slotHeight / 2;
        }

        PositionRepository$Position position = new PositionRepository$Position(x, y, 0f);
        putDisplayItem(position, position, item);
    }

    // calculate those missed or unnecessary items,
    // recycle the unused and enqueue the necessary but not existed.
    private void relayoutMovedItems() {
        // A saved range of 0..0 means nothing was placed at pause.
        if (savedStart == 0 && savedEnd == 0) {
            return;
        }
        if (savedStart == visibleStart && savedEnd == visibleEnd) {
            return;
        }
        // When the ranges overlap, display items are removed and slots recycled only at the edges
        // that left, and slots are created and placed only at the edges that entered. Removal
        // reads the items before recycleSlots drops them.
        if (visibleStart < savedEnd && savedStart < visibleEnd) {
            // have common items
            if (visibleStart > savedStart) {
                for (int i = savedStart; i < visibleStart; ++i) {
                    DisplayItem item = slidingWindow.getItem(i);
                    removeDisplayItem(item);
                }
                slidingWindow.recycleSlots(savedStart, visibleStart);
            }
            if (savedEnd > visibleEnd) {
                for (int i = visibleEnd; i < savedEnd; ++i) {
                    DisplayItem item = slidingWindow.getItem(i);
                    removeDisplayItem(item);
                }
                slidingWindow.recycleSlots(visibleEnd, savedEnd);
            }
            if (savedStart > visibleStart) {
                slidingWindow.createSlots(visibleStart, savedStart);
                for (int i = visibleStart; i < savedStart; ++i) {
                    placeItem(i, slidingWindow.getItem(i));
                }
            }
            if (visibleEnd > savedEnd) {
                slidingWindow.createSlots(savedEnd, visibleEnd);
                for (int i = savedEnd; i < visibleEnd; ++i) {
                    placeItem(i, slidingWindow.getItem(i));
                }
            }

        } else {
            // When the ranges are disjoint, every saved item is removed, and the whole current
            // range is created and placed.
            for (int i = savedStart; i < savedEnd; ++i) {
                DisplayItem item = slidingWindow.getItem(i);
                removeDisplayItem(item);
            }
            slidingWindow.recycleSlots(savedStart, savedEnd);
            slidingWindow.createSlots(visibleStart, visibleEnd);
            for (int i = visibleStart; i < visibleEnd; ++i) {
                placeItem(i, slidingWindow.getItem(i));
            }
        }
    }

    /**
     * An unchanged range is still forwarded, so the window recounts pending loads while active.
     */
    void setVisibleRange(int start, int end) {
        if (start == visibleStart && end == visibleEnd) {
            slidingWindow.setActiveRange(start, end);
            return;
        }
        // Before resume, only the bounds are recorded; onResume places the items later.
        if (!resumed) {
            visibleStart = start;
            visibleEnd = end;
            slidingWindow.setActiveRange(start, end);
            return;
        }
        // Display items are removed before setActiveRange because the window recycles their slots,
        // after which getItem would return other items or null. New items are placed only after
        // the window has created them.
        if (start >= visibleEnd || visibleStart >= end) {
            for (int i = visibleStart; i < visibleEnd; ++i) {
                DisplayItem item = slidingWindow.getItem(i);
                if (item != null) removeDisplayItem(item);
            }
            slidingWindow.setActiveRange(start, end);
            for (int i = start; i < end; ++i) {
                placeItem(i, slidingWindow.getItem(i));
            }
        } else {
            for (int i = visibleStart; i < start; ++i) {
                DisplayItem item = slidingWindow.getItem(i);
                if (item != null) {
                    removeDisplayItem(item);
                }
            }
            for (int i = end; i < visibleEnd; ++i) {
                DisplayItem item = slidingWindow.getItem(i);
                if (item != null) {
                    removeDisplayItem(item);
                }
            }
            slidingWindow.setActiveRange(start, end);

            // Only positions entering at either edge are placed; for example, moving from [10, 20)
            // to [15, 25) removes 10..14 and places 20..24.
            for (int i = start; i < visibleStart; ++i) {
                placeItem(i, slidingWindow.getItem(i));
            }
            for (int i = visibleEnd; i < end; ++i) {
                placeItem(i, slidingWindow.getItem(i));
            }
        }
        visibleStart = start;
        visibleEnd = end;
    }

    @Override
    public void release() {
        resumed = false;
        // Display items are removed before the window recycles their slots.
        for (int i = visibleStart, n = visibleEnd; i < n; ++i) {
            DisplayItem item = slidingWindow.getItem(i);
            removeDisplayItem(item);
        }
        slidingWindow.release();
    }

    @Override
    protected void render(GLCanvas canvas) {
        // The selection drawer is prepared before the items draw.
        selectionDrawer.prepareDrawing();
        super.render(canvas);
    }

    /**
     * The slot drawn pressed; -1 for none.
     */
    public void setPressedIndex(int index) {
        // The view may have no window before a model is set; a redraw is requested either way.
        if (slidingWindow != null) slidingWindow.pressedIndex = index;
        invalidate();
    }

    @Override
    public void drawSelection(GLCanvas canvas, int type) {
        slidingWindow.drawSelection(canvas, type);
    }

    @Override
    public void setSelectionDrawer(SelectionDrawer drawer) {
        selectionDrawer = drawer;
        if (slidingWindow != null) slidingWindow.setSelectionDrawer(drawer);
    }

    @Override
    protected void onLayout(int aLeft, int top) {
        // Screen metrics are refreshed first, so title rows see the new width. Setting 0..0 first
        // takes the disjoint path and removes every placed item; the second call places the whole
        // range again at the new slot positions.
        slidingWindow.updateScreenMetrics();
        setVisibleRange(0, 0);
        setVisibleRange(getVisibleStart(), getVisibleEnd());
    }

    public void setModel(NetAlbumView$Model model) {
        // The old window stops reporting to this view, and the slot count is zeroed before the new
        // window is built.
        attachModel(model);
        if (slidingWindow != null) {
            slidingWindow.setListener(null);
            setSlotCount(0);
            slidingWindow = null;
        }
        if (model != null) {
            slidingWindow = new NetAlbumSlidingWindow(activity, timeLabelSpec, model, 48, viewWidth);
            slidingWindow.setSelectionDrawer(selectionDrawer);
            slidingWindow.setListener(new NetAlbumViewListener(this));

            setSlotCount(model.getTotalCount());
            setVisibleRange(getVisibleStart(), getVisibleEnd());
        }
    }

    @Override
    protected boolean handleTouch(MotionEvent motionEvent) {
        // Touches are refused while the activity state reports busy.
        if (this.activityState.isBusy()) {
            return false;
        }
        return super.handleTouch(motionEvent);
    }

    @Override
    protected void onScrollPositionChanged(int position) {
        super.onScrollPositionChanged(position);
        setVisibleRange(getVisibleStart(), getVisibleEnd());
    }

    @Override
    public void onPause() {
        this.resumed = false;
        this.slidingWindow.pause();

        // The range is saved after pause so that onResume can compare it with any range set while
        // paused.
        savedStart = visibleStart;
        savedEnd = visibleEnd;
    }

    @Override
    public void onResume() {
        resumed = true;
        // Reconciling comes before the window's resume, which then recreates the off-screen slots
        // and recounts pending loads.
        relayoutMovedItems();
        this.slidingWindow.resume();
    }
}
