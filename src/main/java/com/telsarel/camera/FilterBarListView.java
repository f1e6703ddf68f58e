package com.telsarel.camera;

import com.telsarel.gallery3d.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.valtetor.filter.BaseFilterTool;
import com.valtetor.filter.FilterManager;

import java.util.List;

/**
 * A horizontal, scrollable row of filters. The items are made by the callback, one per filter,
 * and each carries its filter as its tag. A filter picked by touch is remembered as the last
 * filter (FilterManager).
 */
public class FilterBarListView extends LinearLayout {

	/**
	 * Makes the item views and hears which filter was picked.
	 */
	public interface IFilterBarListViewCallback {
		void onFilterSelected(BaseFilterTool filterTool);

		View createItemView(BaseFilterTool filterTool);
	}

	HorizontalScrollView scrollView;
	LinearLayout itemContainer;
	/**
	 * While set, touches on the items are ignored (their press is dropped, so no click follows).
	 */
	boolean touchLocked;
	private IFilterBarListViewCallback callback;

	public FilterBarListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.photosave_filter_bar_list, this, true);
		scrollView = (HorizontalScrollView) findViewById(R.id.filter_list_hs);
		itemContainer = (LinearLayout) findViewById(R.id.filter_list);
	}

	public void setCallback(IFilterBarListViewCallback callback) {
		this.callback = callback;
	}

	/**
	 * Replaces the items with one per filter, in list order.
	 */
	public void setFilters(List filters) {
		itemContainer.removeAllViews();
		// The old items go first, so a null list or a missing callback leaves an empty row. The
		// callback has to be set before the filters.
		if (callback == null || filters == null) {
			return;
		}
		for (int i = 0; i < filters.size(); i++) {
			BaseFilterTool tool = (BaseFilterTool) filters.get(i);
			View item = callback.createItemView(tool);
			item.setTag(tool);
			// Each item gets its own listener, which routes every touch on the item to
			// handleItemTouch.
			item.setOnTouchListener(new FilterBarTouchListener(this));
			itemContainer.addView(item);
		}
	}

	public void setTouchLocked(boolean locked) {
		touchLocked = locked;
	}

	/**
	 * Called for every touch on an item before the item handles it itself. A finished touch tells
	 * the callback which filter was picked.
	 */
	void handleItemTouch(View v, MotionEvent event) {
		if (touchLocked) {
			v.setPressed(false);
			return;
		}
		// Only the lift of the finger picks a filter. The down and any moves pick nothing.
		if (event.getAction() == MotionEvent.ACTION_UP && callback != null
				&& v.getTag() instanceof BaseFilterTool) {
			callback.onFilterSelected((BaseFilterTool) v.getTag());
			// Remembered, so the editor opens with it next time.
			FilterManager.saveLastFilter((BaseFilterTool) v.getTag());
		}
	}

	/**
	 * Picks this filter as if its item were clicked (so it is applied), marks its item as selected
	 * and the others not, and tells the callback, so items made later show the same selection.
	 */
	public void setSelectedFilter(BaseFilterTool filterTool) {
		View picked = null;
		for (int i = 0; i < itemContainer.getChildCount(); i++) {
			View item = itemContainer.getChildAt(i);
			// Matching uses equals, so a filter equal to an item's tag matches even if it is
			// another object. A null filter clears the selection of every item.
			boolean match = filterTool != null && filterTool.equals(item.getTag());
			item.setSelected(match);
			// If two items carry equal filters, only the first one is clicked.
			if (match && picked == null) {
				picked = item;
			}
		}
		// The callback hears the filter even when no item shows it, e.g. before setFilters.
		if (callback != null && filterTool != null) {
			callback.onFilterSelected(filterTool);
		}
		// performClick reaches the item's click listener, not its touch listener, so
		// handleItemTouch and saveLastFilter don't run for this pick.
		if (picked != null) {
			picked.performClick();
		}
	}

	/**
	 * Scrolls so the item at index starts at the left edge, once the items are laid out.
	 */
	public void setSelection(int index) {
		// Posted, so the scroll runs after the pending layout, once the items have their
		// positions.
		post(new FilterBarScroller(this, index));
	}

	public void clear() {
		itemContainer.removeAllViews();
		// Emptying the row doesn't reset the scroll, so the offset is cleared here.
		scrollView.scrollTo(0, 0);
	}
}
