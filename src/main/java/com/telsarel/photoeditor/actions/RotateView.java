/*
 * Draws two vertical and two horizontal lines that split the shown photo into thirds. Nothing is
 * drawn before the photo's place in the view is known.
 */
package com.telsarel.photoeditor.actions;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * A grid over the photo (thirds), shown while it is turned, to line the picture up by.
 */
public class RotateView extends FullscreenToolView {

    private final Paint gridPaint = new Paint();

    public RotateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gridPaint.setColor(0x99FFFFFF);
        gridPaint.setStrokeWidth(1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (displayBounds.isEmpty()) {
            return;
        }
        for (int i = 1; i < 3; i++) {
            // For i of 1 and 2 the lines fall at one and two thirds across; a 300-wide photo from
            // x 0 gets lines at 100 and 200.
            float x = displayBounds.left + displayBounds.width() * i / 3;
            float y = displayBounds.top + displayBounds.height() * i / 3;
            canvas.drawLine(x, displayBounds.top, x, displayBounds.bottom, gridPaint);
            canvas.drawLine(displayBounds.left, y, displayBounds.right, y, gridPaint);
        }
    }
}
