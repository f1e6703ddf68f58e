package com.telsarel.photoeditor.actions;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.telsarel.photoeditor.filters.CropFilter;

/**
 * Crop with a caller-supplied ratio and cropType CROP_TYPE_32.
 */
public class Crop32Action extends CropAction {

    private CropView cropView;
    CropFilter filter;
    private float cropRatio;

    public Crop32Action(Context context, AttributeSet attrs) {
        super(context, attrs);
        cropType = CROP_TYPE_32;
        mFilterName = "Crop32Action";
    }

    @Override
    public void doBegin() {
        filter = new CropFilter();
        cropView = factory.createCropView();
        cropView.setOnCropChangeListener(new CropView.OnCropChangeListener() {

            @Override
            public void onCropChanged(RectF newBounds, boolean done) {
                // No end-of-action guard here: every completed change updates bounds and filter,
                // even after doEnd.
                if (done) {
                    setCropBound(newBounds);
                    filter.setCropBounds(getCropBound());
                    notifyFilterChanged(filter, false);
                }
            }
        });

        cropView.setCropBounds(getCropBound());

        filter.setCropBounds(getCropBound());
        // cropRatio is 0 unless setCropRatio was called before doBegin.
        cropView.setRectRatio(cropRatio);
        filter.setEnabled(false);
        notifyFilterChanged(filter, false);
    }

    @Override
    public void doEnd() {

    }
    
    public void setCropRatio(float ratio) {
        cropRatio = ratio;
    }
}
