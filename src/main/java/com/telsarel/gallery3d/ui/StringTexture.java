package com.telsarel.gallery3d.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;

/**
 * One line of text as a texture, exactly as wide as the text and as tall as the font's line.
 */
public class StringTexture extends CanvasTexture {
    private final String text;
    private final TextPaint paint;
    private final Paint.FontMetricsInt metrics;

    private StringTexture(String text, TextPaint paint, Paint.FontMetricsInt metrics, int width,
            int height) {
        super(width, height);
        this.text = text;
        this.paint = paint;
        this.metrics = metrics;
    }

    /**
     * An anti-aliased paint of the size (in pixels) and colour.
     */
    public static TextPaint getDefaultPaint(float textSize, int color) {
        TextPaint paint = new TextPaint();
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
        paint.setColor(color);
        return paint;
    }

    public static StringTexture newInstance(String text, float textSize, int color) {
        return newInstance(text, getDefaultPaint(textSize, color));
    }

    /**
     * Text longer than lengthLimit pixels is cut and ends in an ellipsis.
     */
    public static StringTexture newInstance(String text, float textSize, int color,
            float lengthLimit, boolean isBold) {
        TextPaint paint = getDefaultPaint(textSize, color);
        // The bold face is set before ellipsize, so the cut is measured with the wider bold
        // glyphs.
        if (isBold) {
            paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        // A limit of 0 or less means no limit: the text is kept whole.
        if (lengthLimit > 0) {
            text = TextUtils.ellipsize(text, paint, lengthLimit, TextUtils.TruncateAt.END)
                    .toString();
        }
        return newInstance(text, paint);
    }

    /**
     * Empty text still gives a 1-pixel-wide texture, since a bitmap cannot be 0 wide.
     */
    private static StringTexture newInstance(String text, TextPaint paint) {
        // A null text is drawn as nothing, at the 1-pixel minimum width.
        if (text == null) text = "";
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        // Rounded up, so a fractional width such as 100.2 gets 101 pixels and the last glyph is
        // not clipped.
        int width = (int) Math.ceil(paint.measureText(text));
        // top is negative (above the baseline) and bottom positive, so with top -30 and bottom 8
        // the texture is 38 pixels tall.
        int height = metrics.bottom - metrics.top;
        if (width <= 0) width = 1;
        if (height <= 0) height = 1;
        return new StringTexture(text, paint, metrics, width, height);
    }

    /**
     * The baseline sits ascent below the top, so the tallest glyph touches the top edge.
     */
    @Override
    protected void drawContent(Canvas canvas, Bitmap bitmap) {
        // ascent is negative, so an ascent of -28 moves the baseline 28 pixels down from the top.
        canvas.translate(0, -metrics.ascent);
        canvas.drawText(text, 0, 0, paint);
    }
}
