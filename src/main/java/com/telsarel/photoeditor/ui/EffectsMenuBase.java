/*
 * Abstract RestorableView that adds nothing, so subclasses still supply the layout id that gets
 * inflated.
 */
package com.telsarel.photoeditor.ui;

import android.content.Context;
import android.util.AttributeSet;

public abstract class EffectsMenuBase extends RestorableView
{
    public EffectsMenuBase(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
    }
}
