/*
 * Hands the filter in the public field to the host as soon as the action begins, then reports
 * itself done at once, with no view.
 */
package com.telsarel.photoeditor.actions;

import android.content.Context;
import android.util.AttributeSet;

import com.telsarel.photoeditor.filters.MergeFrameFilter;

public class MergeFrameAction extends EffectAction{
	public MergeFrameAction(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MergeFrameFilter filter;
	
	@Override
	public void doBegin() {
		notifyFilterChanged(filter, true);
		notifyDone();
	}
	
	@Override
	public void doEnd() {
	}
}
