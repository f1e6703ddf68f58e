/*
 * Abstract action bar on top of RestorableView. Subclasses define setMenuState, which is called
 * with both flags false once inflation ends. Each layout pass hides the title when the children's
 * combined widths exceed the bar's width.
 */
package com.telsarel.photoeditor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.telsarel.gallery3d.R;

public abstract class ActionBarBase extends RestorableView
{
    public ActionBarBase(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
    }

    public abstract void setMenuState(boolean flag, boolean flag1);

    protected void onFinishInflate()
    {
        super.onFinishInflate();
        // This runs after RestorableView's onFinishInflate has inflated the content, so
        // setMenuState can already find its views.
        setMenuState(false, false);
    }

    protected void onLayout(boolean flag, int i, int j, int k, int l)
    {
        super.onLayout(flag, i, j, k, l);
        int i1 = 0;
        for(int j1 = 0; j1 < getChildCount(); j1++)
            i1 += getChildAt(j1).getWidth();

        // Hide this view when the children no longer fit in the bar
        View view = findViewById(R.id.action_bar_title);
        boolean flag1 = false;
        // k - i is the bar's width. For example, children of 120 and 200 pixels (320 total) in a
        // 300-pixel bar make the title INVISIBLE, which still keeps its space in the layout.
        if(i1 > k - i)
            flag1 = true;
        view.setVisibility(flag1 ? View.INVISIBLE : View.VISIBLE);
    }
}
