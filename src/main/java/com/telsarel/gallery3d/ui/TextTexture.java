/*
 * Turns a string into a texture by laying it out with StaticLayout at a fixed width. The layout's
 * width and height become the texture size.
 */
package com.telsarel.gallery3d.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

class TextTexture extends CanvasTexture {
    private final Layout layout;

    private TextTexture(Layout layout1) {
        super(layout1.getWidth(), layout1.getHeight());
        layout = layout1;
    }

    public static TextTexture createTextTexture(String text, int width, float textSize, int color, Layout.Alignment alignment) {
        TextPaint textpaint = StringTexture.getDefaultPaint(textSize, color);
        // Uses line spacing multiplier 1.0, no extra spacing and font padding; text wraps at
        // width, so height grows with the line count.
        StaticLayout staticlayout = new StaticLayout(text, 0, text.length(), textpaint, width, alignment, 1.0F, 0.0F, true, null, 0);
        return new TextTexture(staticlayout);
    }

    @Override
    protected void drawContent(Canvas canvas, Bitmap bitmap) {
        layout.draw(canvas);
    }
}
