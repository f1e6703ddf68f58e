package com.telsarel.gallery3d.gadget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * A grid of friends that is as tall as all its rows, so that it scrolls with the page around it
 * instead of by itself.
 */
public class FriendGridView extends GridView {

	public FriendGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An AT_MOST spec with a huge height lets the grid measure every row instead of a
		// scrolling window. The shift by 2 keeps the size within MeasureSpec's size bits, since
		// the top two bits hold the mode.
		super.onMeasure(widthMeasureSpec,
				View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
	}
}
