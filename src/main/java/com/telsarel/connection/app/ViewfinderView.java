/*
 * Draws the scanner overlay over the camera preview around the framing rectangle from
 * CameraManager: a mask outside it, and inside either a faded result bitmap or a border, a pulsing
 * cross and candidate result points. A translucent bar between the frame's right edge and the
 * view's right edge, drawn rotated with two rotated labels, also acts as a close button. While
 * scanning, each onDraw schedules a redraw of the frame area 80 ms later. addPossibleResultPoint
 * fills a list that onDraw swaps out on each pass, and onTouchEvent, using the bar rectangle saved
 * by onDraw, closes the ReceiveActivity given through setActivity.
 */
package com.telsarel.connection.app;

import com.telsarel.gallery3d.R;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.telsarel.qrcode.zxing.camera.CameraManager;

import java.util.ArrayList;
import java.util.List;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder rectangle and partial
 * transparency outside it, as well as the laser scanner animation and result points.
 */
public final class ViewfinderView extends View {
	/**
	 * Eight laser alpha steps; each scanning onDraw advances one, so at the 80 ms redraw rate a
	 * full pulse takes about 640 ms.
	 */
	private static final int[] PULSE_ALPHAS = { 0x00, 0x40, 0x80, 0xC0, 0xFF, 0xC0, 0x80, 0x40 };
	private final Paint paint;
	private int laserThickness;
	private final int maskColor;
	private final int resultColor;
	private final int frameColor;
	private final int laserColor;
	private final int resultPointColor;
	private int pulseIndex;
	private Bitmap resultBitmap;
	/**
	 * New points collect in possiblePoints; onDraw moves them to lastPossiblePoints, so each point
	 * is drawn once large and once small before it disappears.
	 */
	private List possiblePoints;
	private List lastPossiblePoints;
	/**
	 * Screen rectangle of the close bar, saved unrotated by onDraw; it stays null until the first
	 * scanning draw, and onTouchEvent ignores touches until then.
	 */
	private Rect lastFramingRect;
	private ReceiveActivity activity;
	/**
	 * True while a press or move is inside the bar, which turns the bar gray instead of blue.
	 */
	private boolean touchedDown;

	private int textSize;
	private int frameMargin;

	private String hintText;

	private String statusText;

	private final int textColor;

	// This constructor is used when the class is built from an XML resource.
	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Initialize these once for performance rather than calling them every
		// time in onDraw().
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Resources resources = getResources();
		maskColor = resources.getColor(R.color.viewfinder_mask);
		resultColor = resources.getColor(R.color.result_view);
		frameColor = resources.getColor(R.color.viewfinder_frame);
		laserColor = resources.getColor(R.color.viewfinder_laser);
		resultPointColor = resources.getColor(R.color.possible_result_points);

		hintText = resources.getString(R.string.zxing_put_the_2d_code_in_box);
		statusText = resources.getString(R.string.zxing_status_text);
		textSize = resources.getDimensionPixelSize(R.dimen.text_size);
		frameMargin = resources.getDimensionPixelSize(R.dimen.framing_rect_margin_height);
		laserThickness = resources.getDimensionPixelSize(R.dimen.framing_rect_thickness);
		textColor = resources.getColor(R.color.status_text);

		touchedDown = false;
		pulseIndex = 0;

		possiblePoints = new ArrayList<ResultPoint>(5);
		lastPossiblePoints = null;
	}

	/**
	 * Record this ResultPoint so it can be drawn as a brief dot before the viewfinder is
	 * fully refreshed and re-drawn.
	 * 
	 * @param point
	 *            Result Point to add
	 */
	public void addPossibleResultPoint(ResultPoint point) {
		List points = possiblePoints;
		// The list object is locked because onDraw iterates the same object under the same lock
		// after swapping it out.
		synchronized (points) {
			points.add(point);
			int size = points.size();
			// Once the list passes 20 entries the oldest are dropped to leave 10: at 21 points the
			// first 11 are cleared.
			if (size > 20)
				points.subList(0, size - 10).clear();
		}
	}

	/**
	 * Set a Bitmap to draw over the viewfinder top of the viewfinder to give it a static image
	 * effect.
	 * 
	 * @param barcode
	 *            Bitmap image of static image
	 */
	public void drawResultBitmap(Bitmap barcode) {
		resultBitmap = barcode;
		invalidate();
	}

	/**
	 * Remove the result bitmap and redraw
	 */
	public void drawViewfinder() {
		resultBitmap = null;
		invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		Rect frame = CameraManager.get().getFramingRect();
		// Without a framing rect nothing is drawn and no redraw is scheduled, so the overlay stays
		// blank until it is invalidated again.
		if (frame == null) {
			return;
		}
		int width = canvas.getWidth();
		int height = canvas.getHeight();

		// Draw the exterior (i.e. outside the framing rect) darkened
		paint.setColor(resultBitmap != null ? resultColor : maskColor);
		// Four rectangles cover the areas above, left of, right of and below the frame; the +1
		// terms treat frame.right and frame.bottom as inside the frame.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
		canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
		canvas.drawRect(0, frame.bottom + 1, width, height, paint);

		if (resultBitmap != null) {
			// Draw the opaque result bitmap over the scanning rectangle
			paint.setAlpha(160);
			canvas.drawBitmap(resultBitmap, null, frame, paint);
		} else {

			paint.setColor(frameColor);
			// Border lines are 2 pixels thick along each edge.
			canvas.drawRect(frame.left, frame.top, frame.right + 1, frame.top + 2, paint);
			canvas.drawRect(frame.left, frame.top + 2, frame.left + 2, frame.bottom - 1, paint);
			canvas.drawRect(frame.right - 1, frame.top, frame.right + 1, frame.bottom - 1, paint);
			canvas.drawRect(frame.left, frame.bottom - 1, frame.right + 1, frame.bottom + 1, paint);

			// Draw a "laser scanner" cross through the middle to show
			// decoding is active

			paint.setColor(laserColor);
			paint.setAlpha(PULSE_ALPHAS[pulseIndex]);
			pulseIndex = (pulseIndex + 1) % PULSE_ALPHAS.length;
			// Each arm of the cross is about a quarter of the frame's shorter side. For a 400 by
			// 300 frame at the origin, margin is 75: the horizontal bar runs from x 164 to 237 and
			// the vertical one from y 114 to 187, each 3 pixels thick.
			int middle = frame.height() / 2 + frame.top;
			int width1 = Math.min(frame.height(), frame.width());
			int margin = width1 / 4;
			canvas.drawRect(frame.left + 2 + (frame.width() - margin) / 2, middle - 1, frame.right - 1 - (frame.width() - margin) / 2, middle + 2, paint);
			int middle2 = frame.width() / 2 + frame.left;
			canvas.drawRect(middle2 - 1, frame.top + 2 + (frame.height() - margin) / 2, middle2 + 2, frame.bottom - 1 - (frame.height() - margin) / 2, paint);

			// Draw the screen rect.
			{
				paint.setColor(maskColor);

				Rect realFrame = new Rect();
				DisplayMetrics dm = getResources().getDisplayMetrics();

				// The bar is laserThickness wide and the view height minus twice frameMargin long,
				// centred midway between the frame's right edge and the view's right edge.
				int width2 = laserThickness;
				int height2 = height - frameMargin * 2;

				Point center = new Point(frame.right + (getMeasuredWidth() - frame.right) / 2, getMeasuredHeight() / 2);

				canvas.save();
				// Rotating by 270 degrees about that centre turns the rect built below, which is
				// long along x, into a vertical bar on screen.
				canvas.rotate(90f + 180f, (center.x), (center.y));

				realFrame.left = center.x - height2 / 2;
				realFrame.top = center.y - width2 / 2;
				realFrame.right = realFrame.left + height2;
				realFrame.bottom = realFrame.top + width2;
				if (touchedDown) {
					paint.setColor(Color.rgb(179, 179, 179));
				} else {
					paint.setColor(Color.rgb(21, 162, 233));
				}
				paint.setAlpha(127);
				canvas.drawRect(realFrame, paint);
				canvas.restore();

				// the same rect, unrotated, is the touch area
				{
					// The same rect built long along y covers the area where the rotated bar
					// appears, so it is saved for hit testing.
					realFrame.left = center.x - width2 / 2;
					realFrame.top = center.y - height2 / 2;
					realFrame.right = realFrame.left + width2;
					realFrame.bottom = realFrame.top + height2;
					lastFramingRect = realFrame;
				}
			}

			Rect bounds = new Rect();

			// label text.
			{
				paint.setColor(textColor);
				paint.setAlpha(0xFF);
				paint.setTextSize(textSize);
				String str = statusText;
				paint.getTextBounds(str, 0, str.length(), bounds);
				int strWidth = bounds.width();
				int strHeight = bounds.height();
				// The status text is centred on the bar: x moves by half the text height and y by
				// half its width, because the text is turned 270 degrees to read upward.
				int x = lastFramingRect.left + laserThickness / 2 + (strHeight >> 1);
				int y = lastFramingRect.top + (lastFramingRect.height()) / 2 + (strWidth >> 1);
				// Devices whose model name contains wildfire get a fixed shift of 12 pixels left
				// and 4 up.
				if (android.os.Build.MODEL.trim().toLowerCase().contains("wildfire")) {
					x -= 12;
					y -= 4;
				}
				canvas.save();
				canvas.rotate(270, (x), (y));
				canvas.drawText(str, x, y, paint);
				canvas.restore();
			}
			// label text.
			{
				paint.setColor(textColor);
				paint.setAlpha(0xFF);
				paint.setTextSize(textSize);
				String str = hintText;
				paint.getTextBounds(str, 0, str.length(), bounds);
				int strWidth = bounds.width();
				int strHeight = bounds.height();
				// The hint sits just left of the frame; if it would reach past the view's left
				// edge it is moved inside the frame instead.
				int x = frame.left - (strHeight >> 1) - 10;
				if (x - strHeight < 0) {
					x = strHeight + frame.left + 5;
				}

				int y = (getMeasuredHeight()) / 2 + (strWidth >> 1);
				if (android.os.Build.MODEL.trim().toLowerCase().contains("wildfire")) {
					x -= 12;
					y -= 4;
				}
				canvas.save();
				canvas.rotate(270, (x), (y));
				canvas.drawText(str, x, y, paint);
				canvas.restore();
			}

			Rect previewFrame = CameraManager.get().getFramingRectInPreview();
			// Points come in preview coordinates and are scaled to the on-screen frame: with a
			// 200-pixel-wide preview rect and a 400-pixel frame, scaleX is 2 and a point at x 50
			// lands 100 pixels right of frame.left.
			float scaleX = frame.width() / (float) previewFrame.width();
			float scaleY = frame.height() / (float) previewFrame.height();

			List currentPossible = possiblePoints;
			List currentLast = lastPossiblePoints;
			int frameLeft = frame.left;
			int frameTop = frame.top;
			// An empty pass clears lastPossiblePoints so faded dots last only one frame; otherwise
			// a new list takes incoming points, and the current one is drawn at radius 6 and kept
			// as the last list.
			if (currentPossible.isEmpty()) {
				lastPossiblePoints = null;
			} else {
				possiblePoints = new ArrayList<ResultPoint>(5);
				lastPossiblePoints = currentPossible;
				paint.setAlpha(160);
				paint.setColor(resultPointColor);
				synchronized (currentPossible) {
					for (Object element : currentPossible) {
						ResultPoint point = (ResultPoint) element;
						if (point == null) {
							continue;
						}
						canvas.drawCircle(frameLeft + (int) (point.getX() * scaleX), frameTop + (int) (point.getY() * scaleY), 6.0f, paint);
					}
				}
			}
			// Points from the previous pass are redrawn smaller and fainter, at radius 3 and alpha
			// 80.
			if (currentLast != null) {
				paint.setAlpha(80);
				paint.setColor(resultPointColor);
				synchronized (currentLast) {
					for (Object element : currentLast) {
						ResultPoint point = (ResultPoint) element;
						canvas.drawCircle(frameLeft + (int) (point.getX() * scaleX), frameTop + (int) (point.getY() * scaleY), 3.0f, paint);
					}
				}
			}

			// Request another update at the animation interval, but only
			// repaint the framing rect,
			// not the entire viewfinder mask.
			postInvalidateDelayed(80L, frame.left, frame.top, frame.right, frame.bottom);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int pos_x = (int) event.getX();
		int pos_y = (int) event.getY();
		// Before the first scanning draw there is no bar rectangle, so the touch is consumed
		// without action.
		if (lastFramingRect == null) {
			return true;
		}
		// The bar area is redrawn after 80 ms so its gray or blue state follows the touch.
		postInvalidateDelayed(80L, lastFramingRect.left, lastFramingRect.top, lastFramingRect.right, lastFramingRect.bottom);

		if (lastFramingRect.contains(pos_x, pos_y) && (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE)) {
			touchedDown = true;
		} else {
			touchedDown = false;
		}

		// Releasing inside the bar stops the camera and closes the activity; setActivity must have
		// been called first.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (lastFramingRect.contains(pos_x, pos_y)) {
				activity.destroyeCamera();
				activity.finish();
			}
		}

		return super.onTouchEvent(event);
	}

	public void setActivity(ReceiveActivity activity) {
		this.activity = activity;
	}

}
