/*
 * Animates a 90-degree rotation to the left on the PhotoView, then records it as a RotateFilter of
 * -90 degrees. doBegin drives transformPhotoView in ten steps and signals completion before
 * sending the filter.
 */
package com.telsarel.photoeditor.actions;

import android.content.Context;
import android.util.AttributeSet;

import com.telsarel.photoeditor.PhotoView;
import com.telsarel.photoeditor.filters.RotateFilter;

public class AutoLRotateAction extends EffectAction {
    
    private Runnable queuedRotationChange;
    private RotateFilter filter;
    private RotateView rotateView;

    public AutoLRotateAction(Context context, AttributeSet attrs) {
        super(context, attrs);
        mShowToolBar = false;
        mFilterName = "AutoLRotateAction";
    }
    
    /**
     * Only the newest step is kept pending: an earlier runnable that has not yet run is removed
     * before the next one is queued.
     */
    private void transformPhotoView(final float degree) {
        final PhotoView photoView = getPhotoView();
        if (queuedRotationChange != null) {
            photoView.remove(queuedRotationChange);
        }
        queuedRotationChange = new Runnable() {
            
            @Override
            public void run() {
                photoView.setRotationDegrees(degree);
            }
        };
        photoView.queue(queuedRotationChange);
    }
    
    @Override
    public void doBegin() {
        filter = new RotateFilter();
        // Angles run -9, -18, ... -90. The 10 ms pause after each step gives it a chance to run
        // before the next call removes it. An interrupted sleep is only printed, and the loop goes
        // on.
        for (int i = 0; i < 10; i++) {
            transformPhotoView(-(i + 1) * 9);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        notifyDone();
        filter.setDegrees(-90);
        notifyFilterChanged(filter, true);
    }

    @Override
    public void doEnd() {
        
    }
}
