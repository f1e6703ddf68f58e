/*
 * A two-state slide switch drawn from three bitmaps: an on background, an off background and a
 * thumb. The view is its own touch listener. onTouch records the finger position and a dragging
 * flag, and onDraw reads them to place the thumb. The thumb follows the finger during a drag and
 * otherwise snaps to one end. Each release it receives toggles checked and, when a listener is
 * set, reports the change. setChecked changes the state without notifying anyone.
 */
package com.telsarel.support.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.telsarel.gallery3d.R;

public class SlipButton extends View implements View.OnTouchListener {

	private boolean checked = false;
	private boolean dragging = false;
	private boolean listenerSet = false;
	private float currentX;
	private SlipButton$OnChangedListener changeListener;
	private Bitmap onBackground, offBackground, thumb;
	private Rect onRect, offRect;
	private float downX;

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SlipButton(Context context) {
		super(context);
		init();
	}

	private void init() {
		onBackground = BitmapFactory.decodeResource(getResources(),
				R.drawable.slip_open_bg);
		offBackground = BitmapFactory.decodeResource(getResources(),
				R.drawable.slip_close_bg);
		thumb = BitmapFactory.decodeResource(getResources(),
				R.drawable.slip_thumb_bg);

		// onRect puts the thumb at the left edge (unchecked) and offRect at the right edge of the
		// off background (checked); onDraw reads only their left values. For example, a 100-wide
		// background with a 40-wide thumb gives lefts of 0 and 60.
		onRect = new Rect(0, 0, thumb.getWidth(), thumb.getHeight());
		offRect = new Rect(offBackground.getWidth() - thumb.getWidth(), 0,
				offBackground.getWidth(), thumb.getHeight());
		setOnTouchListener(this);
	}

	public void setOnChangedListener(SlipButton$OnChangedListener listener) {
		listenerSet = true;
		this.changeListener = listener;
	}

	/**
	 * Redraws only when the state actually changes, and never calls the change listener.
	 */
	public void setChecked(boolean checked) {
		if (this.checked != checked) {
			this.checked = checked;
			invalidate();
		}

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Matrix matrix = new Matrix();
		Paint paint = new Paint();
		float thumbLeft = 0.0F;

		if (!checked)
			canvas.drawBitmap(offBackground, matrix, paint);
		else {
			canvas.drawBitmap(onBackground, matrix, paint);
		}

		if (dragging) {
			// While dragging, the thumb is centred on the finger: with a 40-wide thumb and the
			// finger at x=50, thumbLeft is 30. A finger past the background's right edge pins the
			// centre at that edge.
			if (currentX >= onBackground.getWidth())
				thumbLeft = onBackground.getWidth() - thumb.getWidth() / 2;
			else
				thumbLeft = currentX - thumb.getWidth() / 2;
		} else if (checked) {
			thumbLeft = offRect.left;
		} else {
			thumbLeft = onRect.left;
		}
		// Keeps the thumb inside the background, so with a width of 100 and a 40-wide thumb,
		// thumbLeft stays between 0 and 60.
		if (thumbLeft < 0)
			thumbLeft = 0;
		else if (thumbLeft > onBackground.getWidth() - thumb.getWidth()) {
			thumbLeft = onBackground.getWidth() - thumb.getWidth();
		}
		canvas.drawBitmap(thumb, thumbLeft, 0.0F, paint);
	}

	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			currentX = event.getX();
			break;
		case MotionEvent.ACTION_DOWN:
			// A touch that starts right of or below the background is not handled, so no drag
			// starts and checked is left alone.
			if ((event.getX() > onBackground.getWidth())
					|| (event.getY() > onBackground.getHeight())) {
				return false;
			}

			downX = event.getX();
			dragging = true;
			currentX = downX;
			break;
		case MotionEvent.ACTION_UP:
			dragging = false;
			// The release flips the state whatever the drag distance or direction, so with a
			// listener set it fires on every release.
			boolean lastChecked = checked;
			if (!checked)
				checked = true;
			else
				checked = false;
			if ((listenerSet) && (lastChecked != checked)) {
				changeListener.onChanged(this, checked);
			}
			break;
		}
		// Redraws after every event, moves included, so the thumb tracks the finger.
		invalidate();
		return true;
	}
}
