/*
 * Square crop action: doBegin builds a CropFilter and a crop view locked to a 1:1 ratio, seeds
 * both with the current bounds, and sends the filter disabled. After that, each finished crop
 * change stores the new bounds through CropAction and resends the filter, until doEnd sets
 * actionEnd.
 */
package com.telsarel.photoeditor.actions;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.telsarel.photoeditor.filters.CropFilter;

public class Crop11Action extends CropAction {

    private CropView cropView;
    CropFilter filter;
    /**
     * Reset in doBegin and set in doEnd; while it is true, crop callbacks are ignored.
     */
    boolean actionEnd = false;

    public Crop11Action(Context context, AttributeSet attrs) {
        super(context, attrs);
        cropType = CROP_TYPE_11;
        mFilterName = "Crop11Action";
    }

    @Override
    public void doBegin() {
        filter = new CropFilter();
        actionEnd = false;
        cropView = factory.createCropView();
        cropView.setOnCropChangeListener(new CropView.OnCropChangeListener() {

            @Override
            public void onCropChanged(RectF newBounds, boolean done) {
                // Only finished changes (done) are applied; intermediate ones are skipped.
                if (done && !actionEnd) {
                    setCropBound(newBounds);
                    filter.setCropBounds(getCropBound());
                    notifyFilterChanged(filter, false);
                }
            }
        });

        // getCropBound returns null until bounds have been stored, so on a first run null is
        // passed to both the view and the filter.
        cropView.setCropBounds(getCropBound());

        filter.setCropBounds(getCropBound());
        cropView.setRectRatio(1);
        filter.setEnabled(false);
        notifyFilterChanged(filter, false);
    }

    @Override
    public void doEnd() {
        actionEnd = true;
    }
}
