/*
 * Vertical counterpart of the automatic flip: ten queued steps raise the PhotoView's vertical flip
 * angle to 180 degrees, then a FlipFilter set to vertical only is sent.
 */
package com.telsarel.photoeditor.actions;

import android.content.Context;
import android.util.AttributeSet;

import com.telsarel.photoeditor.PhotoView;
import com.telsarel.photoeditor.filters.FlipFilter;

public class AutoVFlipAction extends EffectAction {

    private Runnable queuedFlipChange;
    private FlipFilter filter;

    public AutoVFlipAction(Context context, AttributeSet attrs) {
        super(context, attrs);
        mShowToolBar = false;
        mFilterName = "AutoVFlipAction";
    }

    private void transformPhotoView(final float hf, final float vf) {
        final PhotoView photoView = getPhotoView();
        queuedFlipChange = new Runnable() {

            @Override
            public void run() {
                photoView.setFlipDegrees(hf, vf);
            }
        };
        photoView.queue(queuedFlipChange);
    }
    
    @Override
    public void doBegin() {
        filter = new FlipFilter();
        // The horizontal argument stays 0 while the vertical one goes 18, 36, ... 180; all ten
        // runnables stay queued because none is removed.
        for (int i = 0; i < 10; i++) {
            transformPhotoView(0, 18 * (i + 1));
        }
        // Only this field is cleared; nothing is taken out of the view's queue.
        queuedFlipChange = null;
        notifyDone();
        filter.setFlip(false, true);
        notifyFilterChanged(filter, true);
    }

    @Override
    public void doEnd() {
        
    }
}
