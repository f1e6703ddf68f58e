/*
 * A scrolling slot view that takes its display items from a 48-slot ClusterAlbumSlidingWindow,
 * which is rebuilt whenever a model is set. On each scroll or layout change it recomputes the
 * visible range. While scrolling is on, it removes display items leaving that range, moves the
 * window with setRange, and places the items that enter. The flag goes off on pause, stopLoading
 * and releaseItems, and back on in onResume. While it is off, only the window's range moves.
 * onPause saves the range, so onResume can shift slots from it to the current range before
 * resuming the window.
 */
package com.telsarel.gallery3d.ui;

import android.graphics.Rect;
import android.view.MotionEvent;

import com.telsarel.gallery3d.app.ActivityState;
import com.telsarel.gallery3d.app.GalleryActivity;

// This is a ClusterSlotView which shows items in clusters.
public class ClusterAlbumView extends ClusterSlotView {

	private ClusterSlotView$TimeLabelSpec timeLabelSpec;
	private SelectionDrawer selectionDrawer;

	private ClusterAlbumSlidingWindow slidingWindow;
	
	private final GalleryActivity galleryActivity;

	private ActivityState activityState;

	private int visibleStart = 0;
	private int visibleEnd = 0;
	private boolean scrolling = false;
	private int columnCount;
	private int cacheSize;

	public ClusterAlbumView(GalleryActivity activity, ClusterSlotView$TimeLabelSpec timeLabelSpec,
			ClusterSlotView$Spec spec, ActivityState stateView, int cacheSize, int columnCount) {
		super(activity);
		setOwnerView(this);
		activityState = stateView;
		this.columnCount = columnCount;
		this.cacheSize = cacheSize;
		setSlotSpec(spec);
		this.timeLabelSpec = timeLabelSpec;
		this.galleryActivity = activity;
	}

	/**
	 * Visible range saved by onPause; when both are 0 there is nothing to restore.
	 */
	private int oldStart = 0;
	private int oldEnd = 0;

	// Moves the window from the range saved on pause to the current one.
	private void updateVisibleRange() {
		if (oldStart == 0 && oldEnd == 0)
			return;
		if (oldStart == visibleStart && oldEnd == visibleEnd)
			return;
		// Items are removed from the view before releaseRange, because getItem returns null for a
		// position once its slot is released.
		if (visibleStart >= oldEnd || oldStart >= visibleEnd) {
			for (int i = oldStart; i < oldEnd; ++i) {
				removeDisplayItem(slidingWindow.getItem(i));
			}
			slidingWindow.releaseRange(oldStart, oldEnd);
			slidingWindow.loadRange(visibleStart, visibleEnd);
			for (int i = visibleStart; i < visibleEnd; ++i) {
				layoutItem(i, slidingWindow.getItem(i));
			}
		} else {
			if (visibleStart > oldStart) {
				for (int i = oldStart; i < visibleStart; ++i) {
					removeDisplayItem(slidingWindow.getItem(i));
				}
				slidingWindow.releaseRange(oldStart, visibleStart);
			}
			if (oldEnd > visibleEnd) {
				for (int i = visibleEnd; i < oldEnd; ++i) {
					removeDisplayItem(slidingWindow.getItem(i));
				}
				slidingWindow.releaseRange(visibleEnd, oldEnd);
			}
			if (oldStart > visibleStart) {
				slidingWindow.loadRange(visibleStart, oldStart);
				for (int i = visibleStart; i < oldStart; ++i) {
					layoutItem(i, slidingWindow.getItem(i));
				}
			}
			if (visibleEnd > oldEnd) {
				slidingWindow.loadRange(oldEnd, visibleEnd);
				for (int i = oldEnd; i < visibleEnd; ++i) {
					layoutItem(i, slidingWindow.getItem(i));
				}
			}
		}
	}

	/**
	 * x is the slot's horizontal centre. y is the rect's centre for title slots and full-height
	 * rects; otherwise it is the centre of the top slotHeight band. For example, top 100, bottom
	 * 300 and slotHeight 120 give 160 instead of 200.
	 */
	void layoutItem(int slotIndex, DisplayItem positionItem) {
		if (positionItem == null)
			return;
		Rect original = getSlotRect(slotIndex);
		int cX = (original.left + original.right) / 2;
		int cY = 0;
		if(positionItem instanceof ClusterAlbumSlidingWindow$AlbumTitleDisplayItem || original.height() == layout.slotHeight){
			cY = (original.top + original.bottom) / 2;
		}else{
			cY = original.top + layout.slotHeight/2;
		}
		PositionRepository$Position positionlayout = new PositionRepository$Position(cX,
				cY, 0);
		putDisplayItem(positionlayout, positionlayout, positionItem);
	}

	void setVisibleRange(int start, int end) {
		// An unchanged range still calls setRange, so the window re-centres and, if active,
		// recounts.
		if (start == visibleStart && end == visibleEnd) {
			slidingWindow.setRange(start, end);
			return;
		}
		if (!scrolling) {
			visibleStart = start;
			visibleEnd = end;
			slidingWindow.setRange(start, end);
			return;
		}
		// Each leaving slot is read before setRange releases it, and entering slots are placed
		// only after setRange has loaded them.
		if (start >= visibleEnd || visibleStart >= end) {
			for (int i = visibleStart; i < visibleEnd; ++i) {
				DisplayItem positionItem = slidingWindow.getItem(i);
				if (positionItem != null) {
					removeDisplayItem(positionItem);
				}
			}
			slidingWindow.setRange(start, end);
			for (int i = start; i < end; ++i) {
				layoutItem(i, slidingWindow.getItem(i));
			}
		} else {
			for (int i = visibleStart; i < start; ++i) {
				DisplayItem positionItem = slidingWindow.getItem(i);
				if (positionItem != null) {
					removeDisplayItem(positionItem);
				}
			}
			for (int i = end; i < visibleEnd; ++i) {
				DisplayItem positionItem = slidingWindow.getItem(i);
				if (positionItem != null) {
					removeDisplayItem(positionItem);
				}
			}
			slidingWindow.setRange(start, end);
			for (int i = start; i < visibleStart; ++i) {
				layoutItem(i, slidingWindow.getItem(i));
			}
			for (int i = visibleEnd; i < end; ++i) {
				layoutItem(i, slidingWindow.getItem(i));
			}
		}
		visibleStart = start;
		visibleEnd = end;
	}

	@Override
	public void releaseItems() {
		scrolling = false;
		for (int i = visibleStart; i < visibleEnd; ++i) {
			removeDisplayItem(slidingWindow.getItem(i));
		}
		slidingWindow.stop();
	}

	public void setModel(ClusterAlbumView$Model model) {
		setDataModel(model);
		if (slidingWindow != null) {
			slidingWindow.setListener(null);
			setSlotCount(0);
			slidingWindow = null;
		}
		if (model != null) {
			// A fixed ring of 48 slots; setRange asserts that the visible range never exceeds it.
			slidingWindow = new ClusterAlbumSlidingWindow(galleryActivity,
					timeLabelSpec, model, 48, cacheSize);
			slidingWindow.setSelectionDrawer(selectionDrawer);
			slidingWindow.setListener(new ClusterAlbumListener(this));
			setSlotCount(model.getCount());
			setVisibleRange(getVisibleStart(),
					getVisibleEnd());
		}
	}

	@Override
	protected void drawContent(GLCanvas canvas) {
		// selectionDrawer must be set before the first draw.
		selectionDrawer.prepareDrawing();
		super.drawContent(canvas);
	}

	/**
	 * The slot drawn pressed; -1 for none.
	 */
	public void setPressedIndex(int index) {
		if (slidingWindow != null) slidingWindow.pressedIndex = index;
		invalidate();
	}

	@Override
	public void drawSelection(GLCanvas canvas, int index) {
		slidingWindow.drawSelection(canvas, index);
	}

	@Override
	public void setSelectionDrawer(SelectionDrawer drawer) {
		selectionDrawer = drawer;
		if (slidingWindow != null)
			slidingWindow.setSelectionDrawer(drawer);
	}

	@Override
	protected void onScrollChanged(int p) {
		super.onScrollChanged(p);
		setVisibleRange(getVisibleStart(),
				getVisibleEnd());
	}

	@Override
	protected void onLayoutChanged(int width, int height) {
		slidingWindow.refreshMetrics();
		// Setting 0..0 first turns the next call into a full change, so when scrolling every
		// visible item is removed and placed again with the new metrics.
		setVisibleRange(0, 0);
		setVisibleRange(getVisibleStart(),
				getVisibleEnd());
	}

	public void setScrolling(boolean scrolling) {
		setScrollState(scrolling);
	}

	@Override
	protected boolean handleTouch(MotionEvent event) {
		// Touches are refused while the activity state reports busy.
		if(activityState.isBusy()){
			return false;
		}
		return super.handleTouch(event);
	}

	/**
	 * Same as releaseItems, except the window is paused rather than stopped, so its requested
	 * slots are kept.
	 */
	public void stopLoading() {
		scrolling = false;
		for (int i = visibleStart; i < visibleEnd; ++i) {
			removeDisplayItem(slidingWindow.getItem(i));
		}
		slidingWindow.pause();
	}
	
	@Override
	public void onPause() {
		scrolling = false;
		slidingWindow.pause();
		// Saved for updateVisibleRange on the next resume.
		oldStart = visibleStart;
		oldEnd = visibleEnd;
	}

	@Override
	public void onResume() {
		// Later range changes will place and remove display items again; the saved range is
		// shifted before the window becomes active.
		scrolling = true;
		updateVisibleRange();
		slidingWindow.resume();
	}
}
