/*
 * Runs a free-form crop: a view from factory is attached, and while the user is cropping, each
 * changed rectangle becomes the crop bound, is copied into a CropFilter and pushed with
 * notifyFilterChanged. doBegin sends one first notification with the filter disabled, and doEnd
 * makes the listener ignore any later callbacks.
 */
package com.telsarel.photoeditor.actions;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.telsarel.photoeditor.filters.CropFilter;

public class FreeCropAction extends CropAction
{
	boolean actionEnd = false;

    private CropView cropView;
    
    CropFilter filter;

    public FreeCropAction(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        cropType = 1;
        mFilterName = "FreeCropAction";
    }

    private static final float DEFAULT_CROP = 0.2f;



    @Override
    public void doBegin()
    {
    	filter = new CropFilter();
        actionEnd = false;
        cropView = factory.createCropView();
        cropView.setOnCropChangeListener(new CropView.OnCropChangeListener()
        {
            @Override
            public void onCropChanged(RectF rect, boolean isCropping)
            {
                if (isCropping && !actionEnd)
                {
                    setCropBound(rect);
                    filter.setCropBounds(getCropBound());
                    notifyFilterChanged(filter,false);
                }
            }
        });
        cropView.setCropBounds(getCropBound());
        filter.setCropBounds(getCropBound());
        cropView.setRectRatio(0);
        // The filter goes out disabled at first, and nothing in this class enables it again.
        filter.setEnabled(false);
        notifyFilterChanged(filter,false);
    }
    @Override
    public void doEnd()
    {
        // Only sets the flag, so the listener stays attached but skips its updates.
        actionEnd = true;
    }
}
