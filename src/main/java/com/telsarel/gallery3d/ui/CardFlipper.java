/*
 * Produces a 4x4 matrix that tilts a card about the X axis by an angle taken from two ScrollSpring
 * values. applyScroll pulls one spring for each drag direction, and applyReverseScroll releases
 * one; both scale the drag by the width given to setSize. isAnimating advances both springs on
 * each frame, and computeFlipMatrix reads their current values. The returned array is reused on
 * every call.
 */
package com.telsarel.gallery3d.ui;

import android.opengl.Matrix;

class CardFlipper {
	private ScrollSpring leftScroller = new ScrollSpring();
	private ScrollSpring rightScroller = new ScrollSpring();
	/**
	 * This one buffer is returned by every computeFlipMatrix call, so a caller that keeps a result
	 * must copy it before the next call.
	 */
	private float[] matrix = new float[16];
	private int viewHeight;
	private int viewWidth;

	public float[] computeFlipMatrix(PositionRepository$Position position,
			PositionRepository$Position position2, float offsetX, float offsetY) {
		float leftValue = this.leftScroller.getValue();
		float rightValue = this.rightScroller.getValue();
        // range is 1.5 view widths; for example width 400 gives range 600 and adds 100 to
        // distance.
        float distance = position.y - offsetY + this.viewWidth / 4;
        int range = this.viewWidth * 3 / 2;
        // Sigmoid of the spring balance, mapped to a tilt between -45 and 45 degrees
        float angle = (1.0F / (1.0F + (float)Math.exp(-(4.0F * (leftValue * (range - distance) - rightValue * distance) / range))) - 0.5F) * 2.0F * -45.0F;
        // The rotation pivots on position2: the matrix moves to position2, rotates, then moves by
        // position minus position2.
        Matrix.setIdentityM(this.matrix, 0);
        Matrix.translateM(this.matrix, 0, this.matrix, 0, position2.x, position2.y, position2.z);
        Matrix.rotateM(this.matrix, 0, -angle, 1.0F, 0.0F, 0.0F);
        Matrix.translateM(this.matrix, 0, this.matrix, 0, position.x - position2.x, position.y - position2.y, position.z - position2.z);
        return this.matrix;
	}

	public void reset() {
		this.leftScroller.reset();
		this.rightScroller.reset();
	}

	public void applyScroll(float dy) {
        // The drag is turned into a fraction of the view width. A negative ratio pulls the left
        // spring and zero or more pulls the right one. setSize needs a nonzero width first,
        // because width 0 makes the ratio infinite or NaN.
        float ratio = dy / this.viewWidth;
        if (ratio < 0.0F)
          this.leftScroller.pull(-ratio);
        else
          this.rightScroller.pull(ratio);
	}

	public void applyReverseScroll(float dy) {
		if (dy / this.viewWidth < 0.0F) {
			this.rightScroller.release(0.0F - dy / this.viewWidth);
		} else {
			this.leftScroller.release(dy / this.viewWidth);
		}
	}

	public void setSize(int width, int height) {
		this.viewWidth = width;
		this.viewHeight = height;
	}

	public boolean isAnimating() {
		// The non-short-circuit | makes both springs advance on every call.
		boolean animating = this.leftScroller.advance() | this.rightScroller.advance();
        return animating;
	}
}
