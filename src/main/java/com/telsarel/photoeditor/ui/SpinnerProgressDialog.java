/*
 * Dialog that cannot be cancelled and shows only a ProgressBar over a container ViewGroup. show
 * disables each direct child of the container and dismiss enables them again, so its controls
 * can't be used meanwhile. Touches on the dialog are still passed to the container's
 * dispatchTouchEvent.
 */
package com.telsarel.photoeditor.ui;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ProgressBar;

public class SpinnerProgressDialog extends Dialog
{
    private ViewGroup container;

    private void setContainerEnabled(boolean flag)
    {
        for(int i = 0; i < container.getChildCount(); i++)
            container.getChildAt(i).setEnabled(flag);

    }

    public void dismiss()
    {
        super.dismiss();
        setContainerEnabled(true);
    }

    public boolean onTouchEvent(MotionEvent motionevent)
    {
        super.onTouchEvent(motionevent);
        return container.dispatchTouchEvent(motionevent);
    }

    /**
     * A spinner over the container; while it shows, the container's controls are off.
     */
    public SpinnerProgressDialog(ViewGroup viewgroup)
    {
        super(viewgroup.getContext());
        container = viewgroup;
        // Feature 1 is the window's no-title feature, so the dialog shows no title bar.
        requestWindowFeature(1);
        setContentView(new ProgressBar(viewgroup.getContext()));
        setCancelable(false);
    }

    public void show()
    {
        super.show();
        setContainerEnabled(false);
    }
}
