/*
 * Tilt touch action that fixes mode 1 and the localized ellipse tilt name; doBegin passes the mode
 * to its view.
 */
package com.telsarel.photoeditor.actions;

import com.telsarel.gallery3d.R;

import android.content.Context;
import android.util.AttributeSet;

public class TiltEllipseTouchAction extends TiltTouchAction
{
    public TiltEllipseTouchAction(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mMode = 1;
        mFilterName = context.getString(R.string.ellipse_tilt);
    }

}
