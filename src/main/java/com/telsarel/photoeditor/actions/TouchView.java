/*
 * Turns touches on a full-screen tool view into two kinds of callback: single taps, reported in
 * photo coordinates, and swipes in four directions. Every touch passes through one
 * GestureDetector, and only while the view is enabled. Its listener checks each fling's speed and
 * distance, then notifies whichever listener has been set; with no listener set, the gesture is
 * still consumed but nothing is reported.
 */
package com.telsarel.photoeditor.actions;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

class TouchView extends FullscreenToolView {

	private final GestureDetector gestureDetector;

	TouchView.SingleTapListener singleTapListener;
	TouchView.SwipeListener swipeListener;

	public TouchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Minimum fling speed is 500 density-independent pixels per second converted to pixels, so
		// at a density of 2.0 a fling must exceed 1000 px/s.
		final int swipeThreshold = (int) (500 * getResources().getDisplayMetrics().density);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent event) {
				// Returning true from onDown keeps the detector receiving the rest of the gesture,
				// so it can report flings and taps.
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (TouchView.this.swipeListener != null) {
					float absVX = Math.abs(velocityX);
					float absVY = Math.abs(velocityY);
					float dx = e2.getX() - e1.getX();
					float dy = e2.getY() - e1.getY();
					// A swipe must also travel a quarter of the view. On a 1080-wide view a right
					// swipe needs dx over 270 px, and the horizontal speed must be the larger of
					// the two.
					int threshold2 = TouchView.this.getWidth() / 4;
					int threshold3 = TouchView.this.getHeight() / 4;
					if (velocityX > swipeThreshold && absVY < absVX && dx > threshold2) {
						TouchView.this.swipeListener.onSwipeRight();
					} else if (velocityX < -swipeThreshold && absVY < absVX && dx < -threshold2) {
						TouchView.this.swipeListener.onSwipeLeft();
					} else if (velocityY < -swipeThreshold && absVX < absVY && dy < -threshold3) {
						TouchView.this.swipeListener.onSwipeUp();
					} else if (velocityY > swipeThreshold && absVX < absVY / 2 && dy > threshold3) {
						TouchView.this.swipeListener.onSwipeDown();
					}
				}
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent event) {
				if (TouchView.this.singleTapListener != null) {
					PointF point = new PointF();
					// View coordinates are converted through the inherited mapPhotoPoint before
					// the tap is reported.
					TouchView.this.mapPhotoPoint(event.getX(), event.getY(), point);
					TouchView.this.singleTapListener.onSingleTap(point);
				}
				return true;
			}
		});
		// Long-press detection is off, so a held finger still ends in onSingleTapUp.
		gestureDetector.setIsLongpressEnabled(false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled view returns false, so the event is not consumed.
		return isEnabled() && gestureDetector.onTouchEvent(event);
	}

	public void setSingleTapListener(TouchView.SingleTapListener listener) {
		singleTapListener = listener;
	}

	public void setSwipeListener(TouchView.SwipeListener listener) {
		swipeListener = listener;
	}

	public interface SingleTapListener {
		void onSingleTap(PointF centerPoint);
	}

	public interface SwipeListener {
		void onSwipeLeft();

		void onSwipeUp();

		void onSwipeRight();

		void onSwipeDown();
	}
}
