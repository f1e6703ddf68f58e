/*
 * Tilt touch action that fixes mode 0 and the localized no tilt name; doBegin passes the mode to
 * its view.
 */
package com.telsarel.photoeditor.actions;

import com.telsarel.gallery3d.R;

import android.content.Context;
import android.util.AttributeSet;

public class TiltNoneTouchAction extends TiltTouchAction
{
    public TiltNoneTouchAction(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mMode = 0;
        mFilterName =context.getString(R.string.no_tilt);
    }

}
