/*
 * Base for crop actions that keep crop bounds in a normalized unit square. lastCropBounds holds
 * the bounds in the photo's own orientation. getCropBound rotates them by lastAngle about the
 * square's center and then mirrors them by the flip counts; setCropBound applies the inverse,
 * mirroring first and then rotating by -lastAngle. Changing the angle or flips later therefore
 * changes what getCropBound returns without touching the stored rect.
 */
package com.telsarel.photoeditor.actions;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.telsarel.gallery3d.app.TLog;

public abstract class CropAction extends EffectAction {

    public static final int CROP_TYPE_NONE   = 0;
    public static final int CROP_TYPE_FREE   = 1;
    public static final int CROP_TYPE_11     = 2;
    public static final int CROP_TYPE_23     = 3;
    public static final int CROP_TYPE_32     = 4;
    public static final int CROP_TYPE_57     = 5;
    public static final int CROP_TYPE_75     = 6;
    public static final int CROP_TYPE_9_16   = 7;
    public static final int CROP_TYPE_16_9   = 8;
    
    protected int cropType;
    /**
     * lastAngle is in degrees. A flip count mirrors only when its remainder mod 2 is 1, meaning a
     * positive odd number.
     */
    private int lastAngle = 0;
    private int lastVFlip = 0;
    private int lastHFlip = 0;
    /**
     * lastCropBounds is in unrotated photo space; rotateCropBounds is a copy of the last rect
     * passed to setCropBound, in display orientation.
     */
    protected RectF lastCropBounds = null;
    protected RectF rotateCropBounds = null;

    /**
     * Lets updateOriginalBounds run once; cleanState and copy can set it back to true.
     */
    private boolean mUpdateOriginal = true;

    public CropAction(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    private RectF setFlipRectF(RectF currentBound, int lastVFlip,
            int lastHFlip) {
        Matrix mV = new Matrix();
        Matrix mH = new Matrix();

        // With Android's row-major 3x3 values, mV maps x to 1 - x and mH maps y to 1 - y. For
        // example, left 0.2, right 0.5 becomes left 0.5, right 0.8.
        mV.setValues(new float[] { -1, 0, 1, 0, 1, 0, 0, 0, 1 });
        mH.setValues(new float[] { 1, 0, 0, 0, -1, 1, 0, 0, 1 });

        // mH mirrors vertically and is applied for the V count, while mV mirrors horizontally for
        // the H count. The passed rect is changed in place and returned.
        if (lastVFlip % 2 == 1) {
            mH.mapRect(currentBound);
        }
        if (lastHFlip % 2 == 1) {
            mV.mapRect(currentBound);
        }

        return currentBound;
    }

    // Rotates the rect about the center of the unit square.
    private RectF setRotateRectF(RectF rect, int lastAngle) {
        // The input rect is shifted in place. The result is the bounding box of the rotated rect:
        // for example, (0,0,0.5,1) at 90 degrees gives (0,0,1,0.5).
        RectF currentBound = new RectF();
        Matrix mR = new Matrix();
        rect.bottom -= 0.5;
        rect.top -= 0.5;
        rect.left -= 0.5;
        rect.right -= 0.5;
        mR.setRotate(lastAngle);
        mR.mapRect(currentBound, rect);
        currentBound.bottom += 0.5;
        currentBound.top += 0.5;
        currentBound.left += 0.5;
        currentBound.right += 0.5;
        return currentBound;
    }
    

    public void cleanState() {
        lastAngle = 0;
        lastVFlip = 0;
        lastHFlip = 0;
        mUpdateOriginal = true;
        lastCropBounds = null;
        rotateCropBounds = null;
    }

    /**
     * Bounds are copied into new RectF objects. A null bound in the source leaves this action's
     * own value as it was.
     */
    public void copy(CropAction cropAction) {
        lastAngle = cropAction.lastAngle;
        lastVFlip = cropAction.lastVFlip;
        lastHFlip = cropAction.lastHFlip;
        mUpdateOriginal = cropAction.mUpdateOriginal;

        if (cropAction.lastCropBounds != null) {
            lastCropBounds = new RectF(cropAction.lastCropBounds);
        }
        if (cropAction.rotateCropBounds != null) {
            rotateCropBounds = new RectF(cropAction.rotateCropBounds);
        }
    }
    
    public RectF getCropBound() {
        
        if (lastCropBounds == null)
            return null;

        // Rotation comes before the mirror, the reverse of setCropBound, so for multiples of 90
        // degrees a rect stored there comes back unchanged.
        RectF currentBound = new RectF(lastCropBounds);

        currentBound = setRotateRectF(currentBound, lastAngle);
        currentBound = setFlipRectF(currentBound, lastVFlip, lastHFlip);
        return currentBound;
    }

    public int getCropType() {
        return cropType;
    }

    public RectF getLastCropBounds() {
        return getCropBound();
    }

    public RectF getOriginalCropBound() {
        // Returns the stored rect itself, whereas getCropBound returns a new transformed one.
        return lastCropBounds;
    }

    public void setCropBound(RectF newBounds) {
        
        // Kept in display orientation so that updateOriginalBounds can re-map it later.
        rotateCropBounds = new RectF(newBounds);
        if (lastCropBounds != null)
        {

            TLog.v("CropAction", lastCropBounds.toString());
        }
        
        // Example with angle 90 and no flips: display (0,0,1,0.5) is stored as (0,0,0.5,1).
        newBounds = new RectF(setFlipRectF(newBounds, lastVFlip, lastHFlip));
        newBounds = setRotateRectF(newBounds, -lastAngle);

        lastCropBounds = newBounds;
    }

    public void setCropType(int cropType) {
        this.cropType = cropType;
    }

    public void setFlip(int vFlip, int hFlip) {
        this.lastVFlip = vFlip;
        this.lastHFlip = hFlip;
    }

    public void setRotateAngle(int angle) {
        this.lastAngle = angle;
    }

    /**
     * Re-maps the last displayed bounds once through the current angle and flips, folding a later
     * rotation or flip into lastCropBounds. Further calls do nothing until cleanState or copy sets
     * the flag again.
     */
    public void updateOriginalBounds() {
        if ((rotateCropBounds != null) && mUpdateOriginal) {
            setCropBound(rotateCropBounds);
        }
        mUpdateOriginal = false;

    }
}
