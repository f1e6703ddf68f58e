/*
 * Animates a horizontal flip on the PhotoView and then records it as a filter. doBegin queues ten
 * flip steps, signals completion, and sends a FlipFilter set to horizontal only.
 */
package com.telsarel.photoeditor.actions;

import android.content.Context;
import android.util.AttributeSet;

import com.telsarel.photoeditor.PhotoView;
import com.telsarel.photoeditor.filters.FlipFilter;

public class AutoHFlipAction extends EffectAction {

    private Runnable queuedFlipChange;
    private FlipFilter filter;

    public AutoHFlipAction(Context context, AttributeSet attrs) {
        super(context, attrs);
        mShowToolBar = false;
        mFilterName = "AutoHFlipAction";
    }

    /**
     * Each call queues a new runnable without removing the one queued before, so every step stays
     * pending and runs in queue order.
     */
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
        // The horizontal angle goes 18, 36, ... 180 degrees while the vertical one stays 0.
        for (int i = 0; i < 10; i++) {
            transformPhotoView(18 * (i + 1), 0);
        }
        queuedFlipChange = null;
        notifyDone();
        filter.setFlip(true, false);
        notifyFilterChanged(filter, true);
    }

    @Override
    public void doEnd() {
        
    }
}
