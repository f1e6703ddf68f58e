/*
 * Base Action holding a view, label, enabled flag, position and click listener for subclasses. The
 * type is fixed at 1, onBind does nothing unless overridden, and createView is left to subclasses.
 */
package com.telsarel.support.widget;

import android.view.View;

public abstract class AbstractAction implements Action {
	private int type = 1;
	protected View view;
	protected String label;
	protected boolean enabled = true;
	protected int position = 0;
	protected View.OnClickListener clickListener;

	@Override
	public void onBind(View view){
	}
	
	@Override
	public int getType() {
		return type;
	}

	public void setView(View view) {
		this.view = view;
	}

	public String getLabel() {
		return label;
	}
}
