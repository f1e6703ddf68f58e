/*
 * Draws a crop rectangle over an image in a CropView and lets the user edit it. cropRect is held
 * as fractions of the image from 0 to 1, and onDraw maps it to screen space through
 * selectionHelper, draws a stencil-masked highlight, dims the view and draws the edge handles. On
 * ACTION_DOWN, updateDragMode picks which edges move or whether the whole rect moves, and each
 * ACTION_MOVE goes through resizeCrop. ACTION_UP or ACTION_CANCEL clears the mode and passes the
 * rect to selectionHelper.moveToRect. A cropView.scale other than -1 locks the aspect ratio.
 */
package com.telsarel.gallery3d.ui;

import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.android.gallery3d.common.Utils;
import com.telsarel.gallery3d.R;

import javax.microedition.khronos.opengles.GL11;

class CropHighlight extends GLView
{
    private ResourceTexture handleTexture;
    private PointF tmpPoint = new PointF();
    private RectF tmpRect = new RectF();
    final CropView cropView;
    /**
     * Drag mode bits: 0x1 left, 0x2 top, 0x4 right, 0x8 bottom, 0x10 move the whole rect; 0 means
     * no drag is in progress.
     */
    private int dragMode = 0;
    /**
     * Edges are fractions of the image size, and the rect starts as the middle half.
     */
    RectF cropRect = new RectF(0.25F, 0.25F, 0.75F, 0.75F);
    /**
     * The last touch point in screen pixels, updated on every move so that each step uses only the
     * change since the previous event.
     */
    private float lastX;
    private float lastY;

    public CropHighlight(CropView view)
    {
        this.cropView = view;
        this.handleTexture = new ResourceTexture(view.activity.getAndroidContext(), R.drawable.crop_highlight_001b);
    }

    private void drawCrop(GLCanvas canvas, RectF bounds)
    {
        
        // The stencil state set here lets the shapes drawn next mark the stencil buffer; the
        // closing fill of the whole view then runs under a different stencil test.
        GL11 gl = canvas.getGLInstance();
        gl.glLineWidth(3.0F);
        gl.glEnable(2848);
        gl.glEnable(2960);
        gl.glClear(1024);
        gl.glStencilOp(7680, 7680, 7681);
        gl.glStencilFunc(519, 1, 1);
        // If either touch factor is zero, only the crop bounds are filled and outlined. Otherwise
        // a rect scaled by touchX and touchY, and a copy with width and height swapped, are drawn
        // centred in the bounds; for example bounds 200x100 with 0.5 and 0.8 give 100x80 and
        // 80x100.
        if ((this.cropView.touchX == 0.0F) || (this.cropView.touchY == 0.0F))
        {
        	canvas.fillRect(bounds.left, bounds.top, bounds.width(), bounds.height(), 0);
        	canvas.drawRect(bounds.left, bounds.top, bounds.width(), bounds.height(), this.cropView.highlightPaint);
        }
        else
        {
            float width = bounds.width();
            float height = bounds.height();
            float highlightWidth = width * this.cropView.touchX;
            float highlightHeight = height * this.cropView.touchY;
            float centerX = bounds.centerX();
            float centerY = bounds.centerY();
            canvas.fillRect(centerX - highlightWidth / 2.0F, 
            		centerY - highlightHeight / 2.0F, 
            		highlightWidth, highlightHeight, 0);
            canvas.drawRect(centerX - highlightWidth / 2.0F, 
            		centerY - highlightHeight / 2.0F, highlightWidth, highlightHeight, this.cropView.highlightPaint);
            canvas.drawRect(bounds.left, bounds.top, bounds.width(), bounds.height(), this.cropView.highlightPaint);
            gl.glStencilFunc(517, 1, 1);
            gl.glStencilOp(7680, 7680, 7681);
            canvas.drawRect(centerX - highlightHeight / 2.0F, 
            		centerY - highlightWidth / 2.0F, highlightHeight, highlightWidth, this.cropView.highlightPaint);
            canvas.fillRect(centerX - highlightHeight / 2.0F, 
            		centerY - highlightWidth / 2.0F, highlightHeight, highlightWidth, 0);
            canvas.fillRect(bounds.left, bounds.top, bounds.width(), bounds.height(), -2147483648);
        }
        
        gl.glStencilFunc(517, 1, 1);
        gl.glStencilOp(7680, 7680, 7680);
        canvas.fillRect(0.0F, 0.0F, getWidth(), getHeight(), -1610612736);
        gl.glDisable(2960);
    }

    private void resizeCrop(MotionEvent event)
    {
    	// The screen change becomes a change in image fractions by dividing by the display scale
    	// and then the image size; for example 30 px at scale 2 on an image 600 wide gives 0.025.
    	float scale = this.cropView.selectionHelper.getScale();
        float dx = (event.getX() - this.lastX) / scale / this.cropView.imageWidth;
        float dy = (event.getY() - this.lastY) / scale / this.cropView.imageHeight;
        this.lastX = event.getX();
        this.lastY = event.getY();
        RectF rect = this.cropRect;
        // In move mode, each delta goes to Utils.a together with the room left on each side, and
        // then all four edges shift by the same amount, so the size stays the same.
        if ((this.dragMode & 0x10) != 0)
        {
            dx = Utils.a(dx, -rect.left, 1.0F - rect.right);
            dy = Utils.a(dy, -rect.top, 1.0F - rect.bottom);
            rect.top = (dy + rect.top);
            rect.bottom = (dy + rect.bottom);
            rect.left = (dx + rect.left);
            rect.right = (dx + rect.right);
        }
        else
        {
            // Edge mode uses the absolute touch position, mapped back into image fractions by
            // inverseMapPoint.
            PointF point = this.tmpPoint;
            point.set(this.lastX, this.lastY);
            this.cropView.selectionHelper.inverseMapPoint(point);
            // Each bound lies 16 image pixels in from the opposite edge, written as a fraction;
            // for example width 800 gives 0.02. Each moved edge is passed to Utils.a with these
            // bounds.
            float leftBound = rect.left + 16.0F / this.cropView.imageWidth;
            float rightBound = rect.right - 16.0F / this.cropView.imageWidth;
            float topBound = rect.top + 16.0F / this.cropView.imageHeight;
            float bottomBound = rect.bottom - 16.0F / this.cropView.imageHeight;
            if ((this.dragMode & 0x4) != 0)
                rect.right = Utils.a(point.x, leftBound, 1.0F);
            if ((this.dragMode & 0x1) != 0)
                rect.left = Utils.a(point.x, 0.0F, rightBound);
            if ((this.dragMode & 0x2) != 0)
                rect.top = Utils.a(point.y, 0.0F, bottomBound);
            if ((this.dragMode & 0x8) != 0)
                rect.bottom = Utils.a(point.y, topBound, 1.0F);
            if (this.cropView.scale != -1.0F)
            {
                // The locked ratio as a width-to-height ratio in image fractions; for example
                // scale 1.5 on an 800x600 image gives 1.125.
                float aspect = this.cropView.scale * this.cropView.imageHeight / this.cropView.imageWidth;
                float adjusted;
                // The first pass changes the height (bottom if 0x8 is set, else top) or the width
                // (left if 0x1 is set, else right), depending on which side is too large. The
                // second pass checks the ratio of the result again and changes the other
                // dimension.
                if (rect.width() / rect.height() > aspect)
                {
                    adjusted = rect.width() / aspect;
                    if ((this.dragMode & 0x8) != 0)
                        rect.bottom = Utils.a(rect.top + adjusted, topBound, 1.0F);
                    else
                  rect.top = Utils.a(rect.bottom - adjusted, 0.0F, bottomBound);
                }
                else
                {
                    adjusted = rect.height() * aspect;
                    if ((this.dragMode & 0x1) != 0)
                        rect.left = Utils.a(rect.right - adjusted, 0.0F, rightBound);
                    else
                  rect.right = Utils.a(rect.left + adjusted, leftBound, 1.0F);
                }
                if (rect.width() / rect.height() > aspect)
                {
                    adjusted = aspect * rect.height();
                    if ((this.dragMode & 0x1) != 0)
                        rect.left = Utils.a(rect.right - adjusted, 0.0F, rightBound);
                    else
                  rect.right = Utils.a(rect.left + adjusted, leftBound, 1.0F);
                }
                else
                {
                    adjusted = rect.width() / aspect;
                    if ((this.dragMode & 0x8) != 0)
                        rect.bottom = Utils.a(rect.top + adjusted, topBound, 1.0F);
                    else
                  rect.top = Utils.a(rect.bottom - adjusted, 0.0F, bottomBound);
                }
            }
        }
        invalidate();
    }

    private void updateDragMode(MotionEvent e)
    {
        // Hit-testing is done in screen pixels on the mapped rect, with a 30 px band around each
        // edge.
        RectF cropRect = this.cropView.selectionHelper.mapRect(this.cropRect, this.tmpRect);
        float x = e.getX();
        float y = e.getY();
        // A touch more than 30 px inside every edge selects whole-rect move.
        if ((x > cropRect.left + 30.0F) && (x < cropRect.right - 30.0F) && (y > cropRect.top + 30.0F) && (y < cropRect.bottom - 30.0F))
        {
            this.dragMode = 0x10;
        }
        else
        {
            boolean isYAxisInScope = (y >= cropRect.top - 30.0F) && (y <= cropRect.bottom + 30.0F);
            boolean isXAxisInScope = (x >= cropRect.left - 30.0F) && (x <= cropRect.right + 30.0F);
            // An edge qualifies when the touch is within 30 px of it and inside the band on the
            // other axis. When both opposite edges qualify, as on a narrow rect, the nearer one
            // wins. The mode bits are ORed in, relying on dragMode being 0 from the last ACTION_UP
            // or CANCEL.
            boolean hasLeftDragMode = isYAxisInScope && Math.abs(x - cropRect.left) <= 30.0F;
            boolean hasRightDragMode = isYAxisInScope && Math.abs(x - cropRect.right) <= 30.0F;
            if (hasLeftDragMode && hasRightDragMode)
            {
                hasLeftDragMode = Math.abs(x - cropRect.left) < Math.abs(x - cropRect.right);
                hasRightDragMode = !hasLeftDragMode;
            }
            if (hasLeftDragMode)
                this.dragMode = (0x1 | this.dragMode);
            if (hasRightDragMode)
                this.dragMode = (0x4 | this.dragMode);
            // With a locked aspect ratio, a touch anywhere in the widened rect also gets the top
            // or bottom bit for the half it is in; a later check does the same for left or right,
            // so a corner is always dragged.
            if ((this.cropView.scale != -1.0F) && isYAxisInScope && isXAxisInScope)
                this.dragMode = ((y > (cropRect.top + cropRect.bottom) / 2.0F) ? 0x8 | this.dragMode : 0x2 | this.dragMode);
            boolean topScope = isXAxisInScope && Math.abs(y - cropRect.top) <= 30.0F;
            boolean bottomScope = isXAxisInScope && Math.abs(y - cropRect.bottom) <= 30.0F;
            if (topScope && bottomScope)
            {
                topScope = Math.abs(y - cropRect.top) < Math.abs(y - cropRect.bottom);
                bottomScope = !topScope;
            }
            if (topScope)
                this.dragMode = (0x2 | this.dragMode);
            if (bottomScope)
                this.dragMode = (0x8 | this.dragMode);
            if ((this.cropView.scale != -1.0F) && isXAxisInScope && isYAxisInScope)
                this.dragMode = ((x > (cropRect.left + cropRect.right) / 2.0F) ? 0x4 | this.dragMode : 0x1 | this.dragMode);
        }
    }

    @Override
    protected boolean onTouch(MotionEvent event)
    {
        // Only ACTION_UP and ACTION_CANCEL commit the rect to selectionHelper, and every action is
        // consumed.
        switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			this.lastX = event.getX();
			this.lastY = event.getY();
			updateDragMode(event);
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			this.dragMode = 0;
			this.cropView.selectionHelper.moveToRect(this.cropRect);
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			resizeCrop(event);
			break;
		default:
			break;
		}
        return true;
    }

    @Override
    protected void onDraw(GLCanvas gl)
    {
        // When no drag is in progress, left is 1 and all four handles are drawn; during a drag,
        // only the handles of the moving edges are drawn.
        int left = 0;
        RectF rect = this.cropView.selectionHelper.mapRect(this.cropRect, this.tmpRect);
        drawCrop(gl, rect);
        float centerY = (rect.top + rect.bottom) / 2.0F;
        float centerX = (rect.left + rect.right) / 2.0F;
        if (this.dragMode == 0)
            left = 1;
        if (((0x4 & this.dragMode) != 0) || (left != 0))
            this.handleTexture.draw(gl, Math.round(rect.right - this.handleTexture.getWidth() / 2), Math.round(centerY - this.handleTexture.getHeight() / 2));
        if (((0x1 & this.dragMode) != 0) || (left != 0))
            this.handleTexture.draw(gl, Math.round(rect.left - this.handleTexture.getWidth() / 2), Math.round(centerY - this.handleTexture.getHeight() / 2));
        if (((0x2 & this.dragMode) != 0) || (left != 0))
            this.handleTexture.draw(gl, Math.round(centerX - this.handleTexture.getWidth() / 2), Math.round(rect.top - this.handleTexture.getHeight() / 2));
        if (((0x8 & this.dragMode) != 0) || (left != 0))
            this.handleTexture.draw(gl, Math.round(centerX - this.handleTexture.getWidth() / 2), Math.round(rect.bottom - this.handleTexture.getHeight() / 2));
    }

    public void resetCropRect()
    {
        float aspect = 1.0F;
        if (this.cropView.scale != -1.0F)
            aspect = this.cropView.scale * this.cropView.imageHeight / this.cropView.imageWidth;
        float widthInUpperLevel;
        float heightInUpperLevel;
        if (aspect > 1.0F)
        {
            widthInUpperLevel = 0.3F / aspect;
            heightInUpperLevel = 0.3F;
        }
        else
        {
            widthInUpperLevel = 0.3F;
            heightInUpperLevel = 0.3F * aspect;
        }
        // The horizontal half-extent is heightInUpperLevel and the vertical one is
        // widthInUpperLevel; for example aspect 2 gives left 0.2, top 0.35, right 0.8, bottom
        // 0.65, a 0.6 by 0.3 rect with that ratio. With no locked ratio, the result is 0.2 to 0.8
        // on both axes.
        this.cropRect.set(0.5F - heightInUpperLevel, 0.5F - widthInUpperLevel, 0.5F + heightInUpperLevel, 0.5F + widthInUpperLevel);
    }

    public void setCropRect(RectF cropRect)
    {
        // The values are copied into this view's own rect, and selectionHelper moves to the rect
        // that was passed in.
        this.cropRect.set(cropRect);
        this.cropView.selectionHelper.moveToRect(cropRect);
        invalidate();
    }
}
