package com.telsarel.photoeditor.ui;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.ViewGroup;

public class SpinnerProgressDialog extends Dialog
{
    private ViewGroup container;

    /**
     * Only direct children of the container change; deeper views keep their state.
     */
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
        // The container's result decides whether the touch counts as handled.
        return container.dispatchTouchEvent(motionevent);
    }

    protected SpinnerProgressDialog()
    {
        super(null);
    }
}
