/*
 * FrameLayout that inflates its content from a layout id given by the subclass and can rebuild
 * that content on a configuration change. Click actions are recorded as they are attached, and so
 * are the ids of views whose enabled or selected state was set. After reinflating, the actions are
 * attached again and each recorded view's enabled and selected state is copied from the old layout
 * into the new one.
 */
package com.telsarel.photoeditor.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.telsarel.photoeditor.PhotoSaver;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public abstract class RestorableView extends FrameLayout
{
    /**
     * Maps a view id to its Runnable so setClickAction can be replayed; a later call for the same
     * id replaces the earlier entry.
     */
    private final HashMap clickActions = new HashMap();
    private final LayoutInflater inflater;
    protected PhotoSaver photoSaver;
    /**
     * Ids whose enabled or selected state was set through this class; only these are copied across
     * a reinflate.
     */
    protected final HashSet stateIds = new HashSet();

    public RestorableView(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
        inflater = (LayoutInflater)context.getSystemService("layout_inflater");
    }

    private void reinflate()
    {
        if(getChildCount() != 0)
            removeAllViews();
        inflater.inflate(getLayoutId(), this, true);
    }

    protected abstract int getLayoutId();

    public void onViewSelected(View view, boolean flag)
    {
    }

    public void setClickAction(int i, Runnable runnable)
    {
        findViewById(i).setOnClickListener(new ActionClickListener(this, runnable));
        clickActions.put(i, runnable);
    }

    public void setViewEnabled(int i, boolean flag)
    {
        findViewById(i).setEnabled(flag);
        stateIds.add(i);
    }

    public void setViewSelected(int i, boolean flag)
    {
        View view = findViewById(i);
        view.setSelected(flag);
        onViewSelected(view, flag);
        stateIds.add(i);
    }

    protected void onConfigurationChanged(Configuration configuration)
    {
        super.onConfigurationChanged(configuration);
        // Keep the old layout to copy its view states into the new one
        View view = getChildAt(0);
        reinflate();
        java.util.Map.Entry entry;
        // Binds each saved action again to the freshly inflated view with the same id; the keys
        // put back are already present.
        for(Iterator iterator = clickActions.entrySet().iterator(); iterator.hasNext(); setClickAction(((Integer)entry.getKey()).intValue(), (Runnable)entry.getValue()))
            entry = (java.util.Map.Entry)iterator.next();

        int i;
        for(Iterator iterator1 = stateIds.iterator(); iterator1.hasNext(); setViewSelected(i, view.findViewById(i).isSelected()))
        {
            i = ((Integer)iterator1.next()).intValue();
            // For each id, enabled is restored before selected. Both values are read from the old
            // layout's view, and setViewSelected also calls onViewSelected again.
            setViewEnabled(i, view.findViewById(i).isEnabled());
        }

    }

    protected void onFinishInflate()
    {
        super.onFinishInflate();
        reinflate();
    }
}
