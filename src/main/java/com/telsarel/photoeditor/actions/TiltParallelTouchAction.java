/*
 * Tilt touch action that fixes mode 2 and the localized parallel tilt name; doBegin passes the
 * mode to its view.
 */
package com.telsarel.photoeditor.actions;

import com.telsarel.gallery3d.R;

import android.content.Context;
import android.util.AttributeSet;

public class TiltParallelTouchAction extends TiltTouchAction
{
    public TiltParallelTouchAction(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mMode = 2;
        mFilterName = context.getString(R.string.parallel_tilt);
    }

}
