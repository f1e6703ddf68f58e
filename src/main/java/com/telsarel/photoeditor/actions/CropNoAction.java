/*
 * Crop action for no crop: doBegin sets the stored bounds to the whole unit square and sends a
 * disabled CropFilter holding them.
 */
package com.telsarel.photoeditor.actions;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.telsarel.photoeditor.filters.CropFilter;

public class CropNoAction extends CropAction {
    
    private CropFilter filter;

    public CropNoAction(Context context, AttributeSet attrs) {
        super(context, attrs);
        cropType = CROP_TYPE_NONE;
        mFilterName = "CropNoAction";
    }

    @Override
    public void doBegin() {
        filter = new CropFilter();
        // The full square maps to itself under quarter-turn rotations and flips, so getCropBound
        // returns the same rect whatever the orientation.
        lastCropBounds = new RectF(0, 0, 1, 1);
        filter.setCropBounds(lastCropBounds);
        filter.setEnabled(false);
        notifyFilterChanged(filter, false);
    }

    @Override
    public void doEnd() {

    }
}
