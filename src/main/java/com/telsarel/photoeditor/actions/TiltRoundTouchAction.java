/*
 * Tilt touch action that fixes mode 3 and the localized round tilt name; doBegin passes the mode
 * to its view.
 */
package com.telsarel.photoeditor.actions;

import com.telsarel.gallery3d.R;

import android.content.Context;
import android.util.AttributeSet;

public class TiltRoundTouchAction extends TiltTouchAction
{
    public TiltRoundTouchAction(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mMode = 3;
        mFilterName = context.getString(R.string.round_tilt);
    }

}
