/*
 * Clockwise counterpart of the left rotation: the view steps through 9 to 90 degrees in ten queued
 * changes, then completion is signaled and a RotateFilter of 90 degrees is sent.
 */
package com.telsarel.photoeditor.actions;

import android.content.Context;
import android.util.AttributeSet;

import com.telsarel.photoeditor.PhotoView;
import com.telsarel.photoeditor.filters.RotateFilter;

public class AutoRRotateAction extends EffectAction {

    private Runnable queuedRotationChange;
    private RotateFilter filter;
    private RotateView rotateView;

    public AutoRRotateAction(Context context, AttributeSet attrs) {
        super(context, attrs);
        mShowToolBar = false;
        mFilterName = "AutoRRotateAction";
    }

    /**
     * A still-pending earlier step is removed before the new one is queued, so this action keeps
     * at most one rotation waiting in the view's queue.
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
        // Angles run 9, 18, ... 90. A 10 ms sleep follows each queue call so the earlier steps can
        // run before they are replaced; an interrupt is only printed.
        for (int i = 0; i < 10; i++) {
            transformPhotoView((i + 1) * 9);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        notifyDone();
        filter.setDegrees(90);
        notifyFilterChanged(filter, true);
    }

    @Override
    public void doEnd() {
    }
}
