/*
 * A GL overlay that draws candidate crop rectangles over a CropView and lets the user pick one by
 * touch. The rectangles are kept in image coordinates and mapped to screen space through the
 * view's selection helper, both for drawing and for hit testing. Touch down or move highlights the
 * rectangle under the finger. Releasing over a rectangle hands it to the crop box and changes this
 * overlay's visibility.
 */
package com.telsarel.gallery3d.ui;

import android.graphics.RectF;
import android.view.MotionEvent;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL11;

class CropRectOverlay extends GLView {

    private ArrayList cropRects = new ArrayList();
    /**
     * Reused output buffer for mapRect, so hit tests and drawing allocate nothing per rectangle.
     */
    private RectF tempRect = new RectF();
    final CropView cropView;
    /**
     * Index into cropRects of the highlighted rectangle, or -1 when none is highlighted.
     */
    private int selectedIndex = -1;

    CropRectOverlay(CropView cropview) {
        cropView = cropview;
    }

    private int hitTestRect(float x, float y) {
        ArrayList arraylist = cropRects;
        int i = arraylist.size();
        // Returns the first match in insertion order, so where rectangles overlap the one added
        // earlier wins.
        for (int j = 0; j < i; j++) {
            RectF rectf = (RectF) arraylist.get(j);
            RectF rectf1 = cropView.selectionHelper.mapRect(rectf, tempRect);
            if (rectf1.contains(x, y)) {
                return j;
            }
        }
        return -1;
    }

    private void drawRect(GLCanvas glcanvas, RectF rectf, boolean flag) {
        GL11 gl11 = glcanvas.getGLInstance();
        if(flag) {
            // 用模板缓冲标记选中区域, 以便后面遮暗其余部分
            gl11.glEnable(2960);
            gl11.glClear(1024);
            gl11.glStencilOp(7680, 7680, 7681);
            gl11.glStencilFunc(519, 1, 1);
        }
        RectF rectf1 = cropView.selectionHelper.mapRect(rectf, tempRect);
        glcanvas.fillRect(rectf1.left, rectf1.top, rectf1.width(), rectf1.height(), 0);
        glcanvas.drawRect(rectf1.left, rectf1.top, rectf1.width(), rectf1.height(), cropView.highlightPaint);
        // Stops further stencil writes, so rectangles drawn later do not add to the marked area.
        if(flag) {
            gl11.glStencilOp(7680, 7680, 7680);
        }
    }

    private void setSelectedIndex(int i) {
        // Redraws only when the selection really changes, so repeated move events over the same
        // rectangle cost no redraw.
        if(selectedIndex != i) {
            selectedIndex = i;
            invalidate();
        }
    }

    public void addRect(RectF rectf) {
        cropRects.add(rectf);
        invalidate();
    }

    @Override
    protected void render(GLCanvas glcanvas) {
        ArrayList arraylist = cropRects;
        int i = arraylist.size();
        for(int j = 0; j < i; j++) {
            RectF rectf = (RectF)arraylist.get(j);
            boolean flag = j == selectedIndex;
            drawRect(glcanvas, rectf, flag);
        }

        GL11 gl11 = glcanvas.getGLInstance();
        // Runs only when a rectangle is selected, because drawRect enabled the stencil only for
        // that one. The full-view fill with translucent black then darkens everything outside the
        // selected rectangle, and the stencil test is switched off again.
        if(selectedIndex != -1) {
            gl11.glStencilFunc(517, 1, 1);
            glcanvas.fillRect(0.0F, 0.0F, getWidth(), getHeight(), 0x66000000);
            gl11.glDisable(2960);
        }
    }

    @Override
    protected boolean onTouch(MotionEvent motionevent) {
        float f = motionevent.getX();
        float f1 = motionevent.getY();
        switch (motionevent.getAction()) {
            // Down and move both rerun the hit test, so sliding off every rectangle clears the
            // highlight.
            case 0:
            case 2:
                int j = hitTestRect(f, f1);
                setSelectedIndex(j);
                break;
            case 1:
            case 3: {
                // The index is saved first because setSelectedIndex(-1) overwrites it.
                int i = selectedIndex;
                setSelectedIndex(-1);
                if(i != -1) {
                    RectF rectf = (RectF)cropRects.get(i);
                    cropView.cropBox.setCropRect(rectf);
                    cropView.cropBox.setVisibility(0);
                    setVisibility(1);
                }
                break;
            }
            default:
                break;
        }
        // Every touch event is consumed, whatever its action.
        return true;
    }
}
