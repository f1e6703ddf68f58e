/*
 * Keeps a crop frame as fractions of where the photo shows in this view, so a resize of the view
 * leaves the frame on the same part of the photo. A touch down picks what to drag with edgesAt,
 * each move reshapes the frame in view pixels through moveEdges, and setDisplayRect turns it back
 * into fractions. The listener gets a copy of the bounds on each drag step and once more on lift.
 * A ratio set before the first layout waits in ratioPending until onSizeChanged applies it.
 */
package com.telsarel.photoeditor.actions;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The crop frame over the photo. The bounds are fractions (0..1) of the photo as shown, top at 0.
 * Dragging inside moves the frame, dragging near an edge or corner resizes it; with a ratio set
 * (width over height, in the photo's pixels) the frame keeps that shape. The listener hears every
 * change while dragging (done false) and the result when the finger lifts (done true).
 */
public class CropView extends FullscreenToolView {

    public interface OnCropChangeListener {
        void onCropChanged(RectF bounds, boolean done);
    }

    /**
     * The edge flags are separate bits, so a corner grab combines two: near the top-left corner
     * movingEdges is MOVE_LEFT | MOVE_TOP = 3. MOVE_BLOCK is only ever set alone.
     */
    private static final int MOVE_LEFT = 1;
    private static final int MOVE_TOP = 2;
    private static final int MOVE_RIGHT = 4;
    private static final int MOVE_BOTTOM = 8;
    private static final int MOVE_BLOCK = 16;

    /**
     * Stays in fractions of displayBounds rather than pixels; it starts as the whole photo.
     */
    private final RectF bounds = new RectF(0, 0, 1, 1);
    private final Paint shadowPaint = new Paint();
    private final Paint borderPaint = new Paint();
    /**
     * How far in view pixels a touch may land from an edge and still grab it; at density 2 this is
     * 48 px.
     */
    private final float touchSlop;
    /**
     * The smallest side in view pixels an edge drag can leave the frame with; at density 2 this is
     * 64 px.
     */
    private final float minSize;
    private OnCropChangeListener listener;
    private float ratio;
    /**
     * Zero when no drag is in progress; set on each touch down and cleared when the drag ends.
     */
    private int movingEdges;
    private float lastX;
    private float lastY;
    /**
     * Set while a ratio waits for the view's first layout, before which the photo's place in it
     * is not known.
     */
    private boolean ratioPending;

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        touchSlop = 24 * density;
        minSize = 32 * density;
        shadowPaint.setColor(0x99000000);
        borderPaint.setColor(0xFFFFFFFF);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
    }

    public void setOnCropChangeListener(OnCropChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Null shows the whole photo.
     */
    public void setCropBounds(RectF newBounds) {
        if (newBounds == null) {
            bounds.set(0, 0, 1, 1);
        } else {
            // The caller's rect is copied in, so later changes to it do not move the frame.
            bounds.set(newBounds);
        }
        invalidate();
    }

    /**
     * 0 lets the frame take any shape; otherwise the frame is fitted, centred, to that shape.
     */
    public void setRectRatio(float ratio) {
        this.ratio = ratio;
        // Only a positive ratio set before layout has to wait; with an empty displayBounds the
        // frame's pixel size cannot be known.
        ratioPending = ratio > 0 && displayBounds.isEmpty();
        if (ratio > 0 && !displayBounds.isEmpty()) {
            RectF frame = displayRect();
            float cx = frame.centerX();
            float cy = frame.centerY();
            float width = frame.width();
            // The widest frame of that shape is tried first, then the tallest if it does not fit.
            // With a 400x300 frame and ratio 2 the height is 200, which fits. With ratio 1 the
            // height is 400, too tall, so it becomes 300 and the width 300.
            float height = width / ratio;
            if (height > frame.height()) {
                height = frame.height();
                width = height * ratio;
            }
            // The new frame is centred on the old one and is no larger than it in either
            // direction, so it stays inside the photo.
            setDisplayRect(new RectF(cx - width / 2, cy - height / 2, cx + width / 2, cy + height / 2));
            notifyChanged(true);
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // super runs first because FullscreenToolView recomputes displayBounds there, and
        // setRectRatio needs the new value.
        if (ratioPending) {
            setRectRatio(ratio);
        }
    }

    private RectF displayRect() {
        // Example: with displayBounds (100, 0, 500, 300), a bounds.left of 0.25 maps to 100 + 0.25
        // * 400 = 200.
        return new RectF(displayBounds.left + bounds.left * displayBounds.width(),
                displayBounds.top + bounds.top * displayBounds.height(),
                displayBounds.left + bounds.right * displayBounds.width(),
                displayBounds.top + bounds.bottom * displayBounds.height());
    }

    private void setDisplayRect(RectF rect) {
        // Clipping to the photo keeps the stored fractions inside 0..1.
        rect.intersect(displayBounds);
        bounds.set((rect.left - displayBounds.left) / displayBounds.width(),
                (rect.top - displayBounds.top) / displayBounds.height(),
                (rect.right - displayBounds.left) / displayBounds.width(),
                (rect.bottom - displayBounds.top) / displayBounds.height());
    }

    private void notifyChanged(boolean done) {
        if (listener != null) {
            // The listener gets a copy, so editing it cannot change the frame.
            listener.onCropChanged(new RectF(bounds), done);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When disabled or before the photo's place is known, touches are not taken, so they reach
        // the views beneath.
        if (!isEnabled() || displayBounds.isEmpty()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            movingEdges = edgesAt(x, y);
            lastX = x;
            lastY = y;
            // A down outside the frame and its slop returns false, so the rest of that gesture
            // does not come here.
            return movingEdges != 0;
        case MotionEvent.ACTION_MOVE:
            if (movingEdges != 0) {
                // Moves are applied as the change since the previous event, which is why lastX and
                // lastY are updated after each one.
                moveEdges(x - lastX, y - lastY);
                lastX = x;
                lastY = y;
                notifyChanged(false);
                invalidate();
            }
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // Only a drag that grabbed something reports a final result.
            if (movingEdges != 0) {
                movingEdges = 0;
                notifyChanged(true);
                invalidate();
            }
            return true;
        default:
            return true;
        }
    }

    private int edgesAt(float x, float y) {
        RectF frame = displayRect();
        int edges = 0;
        // An edge can be grabbed only along the frame's span widened by the slop. If both side
        // edges are within reach, as on a very narrow frame, the left one wins because it is
        // checked first; the same holds for top over bottom.
        if (y > frame.top - touchSlop && y < frame.bottom + touchSlop) {
            if (Math.abs(x - frame.left) < touchSlop) {
                edges |= MOVE_LEFT;
            } else if (Math.abs(x - frame.right) < touchSlop) {
                edges |= MOVE_RIGHT;
            }
        }
        if (x > frame.left - touchSlop && x < frame.right + touchSlop) {
            if (Math.abs(y - frame.top) < touchSlop) {
                edges |= MOVE_TOP;
            } else if (Math.abs(y - frame.bottom) < touchSlop) {
                edges |= MOVE_BOTTOM;
            }
        }
        // Moving the whole frame is chosen only when no edge is in reach, so touches just inside
        // an edge resize the frame.
        if (edges == 0 && frame.contains(x, y)) {
            edges = MOVE_BLOCK;
        }
        return edges;
    }

    private void moveEdges(float dx, float dy) {
        RectF frame = displayRect();
        if (movingEdges == MOVE_BLOCK) {
            // dx is limited so that neither side of the frame leaves the photo. With frame.left at
            // 110 and displayBounds.left at 100, a dx of -30 becomes -10.
            dx = Math.max(displayBounds.left - frame.left, Math.min(displayBounds.right - frame.right, dx));
            dy = Math.max(displayBounds.top - frame.top, Math.min(displayBounds.bottom - frame.bottom, dy));
            frame.offset(dx, dy);
            setDisplayRect(frame);
            return;
        }
        if ((movingEdges & MOVE_LEFT) != 0) {
            // The left edge stops at the photo's edge and never comes closer than minSize to the
            // right edge; the other three edges follow the same rule.
            frame.left = Math.max(displayBounds.left, Math.min(frame.right - minSize, frame.left + dx));
        }
        if ((movingEdges & MOVE_RIGHT) != 0) {
            frame.right = Math.min(displayBounds.right, Math.max(frame.left + minSize, frame.right + dx));
        }
        if ((movingEdges & MOVE_TOP) != 0) {
            frame.top = Math.max(displayBounds.top, Math.min(frame.bottom - minSize, frame.top + dy));
        }
        if ((movingEdges & MOVE_BOTTOM) != 0) {
            frame.bottom = Math.min(displayBounds.bottom, Math.max(frame.top + minSize, frame.bottom + dy));
        }
        if (ratio > 0) {
            // The ratio is in the photo's pixels, which the display keeps (uniform fit).
            boolean vertical = (movingEdges & (MOVE_TOP | MOVE_BOTTOM)) != 0
                    && (movingEdges & (MOVE_LEFT | MOVE_RIGHT)) == 0;
            if (vertical) {
                float width = frame.height() * ratio;
                float cx = frame.centerX();
                frame.left = cx - width / 2;
                frame.right = cx + width / 2;
            } else {
                // Example: ratio 1.5 with a width of 300 gives a height of 200.
                float height = frame.width() / ratio;
                if ((movingEdges & MOVE_TOP) != 0) {
                    frame.top = frame.bottom - height;
                } else {
                    frame.bottom = frame.top + height;
                }
            }
            // If the reshaped frame would spill off the photo, this step is dropped and the frame
            // stays as it was.
            if (!displayBounds.contains(frame)) {
                return;
            }
        }
        setDisplayRect(frame);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (displayBounds.isEmpty()) {
            return;
        }
        RectF frame = displayRect();
        // Four shadow rectangles cover the photo outside the frame. The bands above and below run
        // full width, and the side pieces span only between the frame's top and bottom, so they do
        // not overlap.
        canvas.drawRect(displayBounds.left, displayBounds.top, displayBounds.right, frame.top, shadowPaint);
        canvas.drawRect(displayBounds.left, frame.bottom, displayBounds.right, displayBounds.bottom, shadowPaint);
        canvas.drawRect(displayBounds.left, frame.top, frame.left, frame.bottom, shadowPaint);
        canvas.drawRect(frame.right, frame.top, displayBounds.right, frame.bottom, shadowPaint);
        // The border is drawn last so it sits over the shadow edges.
        canvas.drawRect(frame, borderPaint);
    }
}
