/*
 * LinearLayout base for an effects bar. It gives subclasses a layout inflater, a Scroller with an
 * accelerating interpolator and an animating flag that starts false; nothing here drives the
 * scroller.
 */
package com.telsarel.photoeditor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

public abstract class EffectsBarBase extends LinearLayout
{
    boolean animating;
    public final LayoutInflater inflater;
    Scroller scroller;

    public EffectsBarBase(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
        animating = false;
        inflater = (LayoutInflater)context.getSystemService("layout_inflater");
        scroller = new Scroller(context, new AccelerateInterpolator());
    }
}
