/*
 * Crop action with a ratio supplied through setCropRatio. doBegin creates a CropFilter and a crop
 * view, gives both the displayed bounds, and sends the filter disabled. A listener then applies
 * each finished change through CropAction's setCropBound until doEnd.
 */
package com.telsarel.photoeditor.actions;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.telsarel.photoeditor.filters.CropFilter;

public class Crop32Action extends CropAction {

    private CropView cropView;
    CropFilter filter;
    boolean actionEnd = false;
    /**
     * Used only when doBegin runs, so it must be set first. It defaults to 0 if setCropRatio is
     * never called.
     */
    private float cropRatio;

    public Crop32Action(Context context, AttributeSet attrs) {
        super(context, attrs);
        cropType = CROP_TYPE_32;
        mFilterName = "Crop32Action";
    }

    @Override
    public void doBegin() {
        filter = new CropFilter();
        actionEnd = false;
        cropView = factory.createCropView();
        cropView.setOnCropChangeListener(new CropView.OnCropChangeListener() {

            @Override
            public void onCropChanged(RectF newBounds, boolean done) {
                // Changes after doEnd are dropped, so a late callback cannot change the filter.
                if (done && !actionEnd) {
                    setCropBound(newBounds);
                    filter.setCropBounds(getCropBound());
                    notifyFilterChanged(filter, false);
                }
            }
        });

        // The view and the filter get the same displayed value: the stored bounds rotated and
        // flipped by getCropBound.
        cropView.setCropBounds(getCropBound());

        filter.setCropBounds(getCropBound());
        cropView.setRectRatio(cropRatio);
        filter.setEnabled(false);
        notifyFilterChanged(filter, false);
    }

    @Override
    public void doEnd() {
        // The crop view stays as it is; the flag only makes the listener ignore later callbacks.
        actionEnd = true;
    }
    
    public void setCropRatio(float ratio) {
        cropRatio = ratio;
    }
}
