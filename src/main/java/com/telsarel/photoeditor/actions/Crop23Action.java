/*
 * Crop action whose crop view ratio comes from setCropRatio. doBegin sets up a disabled CropFilter
 * holding the current bounds; each finished crop change is then stored and resent until doEnd.
 */
package com.telsarel.photoeditor.actions;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.telsarel.photoeditor.filters.CropFilter;

/**
 * Crop with a caller-supplied ratio and cropType CROP_TYPE_23.
 */
public class Crop23Action extends CropAction {
    private CropView cropView;
    CropFilter filter;
    boolean actionEnd = false;
    /**
     * Read only in doBegin, so setCropRatio must be called before it; if it is never set, the
     * ratio stays 0.
     */
    private float cropRatio;

    public Crop23Action(Context context, AttributeSet attrs) {
        super(context, attrs);
        cropType = CROP_TYPE_23;
        mFilterName = "Crop23Action";
    }

    @Override
    public void doBegin() {
        actionEnd = false;
        filter = new CropFilter();
        cropView = factory.createCropView();
        cropView.setOnCropChangeListener(new CropView.OnCropChangeListener() {

            @Override
            public void onCropChanged(RectF newBounds, boolean done) {
                // Unfinished changes and any that arrive after doEnd are dropped, so the stored
                // bounds change only while the action is active.
                if (done && !actionEnd) {
                    setCropBound(newBounds);
                    filter.setCropBounds(getCropBound());
                    notifyFilterChanged(filter, false);
                }
            }
        });

        cropView.setCropBounds(getCropBound());
        
        filter.setCropBounds(getCropBound());
        cropView.setRectRatio(cropRatio);
        // The first notification sends the filter disabled. The listener above never re-enables
        // it; it only updates the bounds.
        filter.setEnabled(false);
        notifyFilterChanged(filter, false);
    }

    @Override
    public void doEnd() {
        actionEnd = true;
    }

    public void setCropRatio(float ratio) {
        cropRatio = ratio;
    }
}
