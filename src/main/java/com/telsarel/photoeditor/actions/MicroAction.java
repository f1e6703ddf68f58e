/*
 * Wraps filter_tool in a new MicroFilter, pushes it, reports done and then counts one use of that
 * tool with FilterManager.
 */
package com.telsarel.photoeditor.actions;

import android.content.Context;
import android.util.AttributeSet;

import com.telsarel.photoeditor.filters.MicroFilter;
import com.valtetor.filter.BaseFilterTool;
import com.valtetor.filter.FilterManager;

public class MicroAction extends EffectAction {

    public MicroAction(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs with no tool bar, since doBegin finishes at once.
        mShowToolBar = false;
    }

    public BaseFilterTool filter_tool;


    @Override
    public void doBegin() {
        notifyFilterChanged(new MicroFilter(filter_tool), true);
        notifyDone();
        FilterManager.addUseCount(filter_tool);
    }

    @Override
    protected void doEnd() {
    }

}
