package com.telsarel.photoeditor.actions;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A tool drawn over the photo view, the same size as it. photoBounds is the photo in its own
 * pixels; displayBounds is where the photo shows in this view (fitted and centred, as the photo
 * view shows it).
 */
public class FullscreenToolView extends View {

    protected final RectF photoBounds = new RectF();
    protected final RectF displayBounds = new RectF();

    public FullscreenToolView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPhotoBounds(RectF bounds) {
        photoBounds.set(bounds);
        updateDisplayBounds(getWidth(), getHeight());
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        updateDisplayBounds(w, h);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    private void updateDisplayBounds(int width, int height) {
        if (photoBounds.isEmpty() || width == 0 || height == 0) {
            displayBounds.setEmpty();
            return;
        }
        float scale = Math.min(width / photoBounds.width(), height / photoBounds.height());
        float w = photoBounds.width() * scale;
        float h = photoBounds.height() * scale;
        displayBounds.set((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2);
    }

    /**
     * Maps a point of this view to the photo's pixels.
     */
    protected void mapPhotoPoint(float x, float y, PointF out) {
        if (displayBounds.isEmpty()) {
            out.set(x, y);
            return;
        }
        out.set(photoBounds.left + (x - displayBounds.left) * photoBounds.width() / displayBounds.width(),
                photoBounds.top + (y - displayBounds.top) * photoBounds.height() / displayBounds.height());
    }

    /**
     * Maps a point of the photo's pixels to this view.
     */
    protected void mapDisplayPoint(float x, float y, PointF out) {
        if (photoBounds.isEmpty()) {
            out.set(x, y);
            return;
        }
        out.set(displayBounds.left + (x - photoBounds.left) * displayBounds.width() / photoBounds.width(),
                displayBounds.top + (y - photoBounds.top) * displayBounds.height() / photoBounds.height());
    }
}
