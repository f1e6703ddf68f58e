/*
 * Base for items placed by an AbsLayout. Subclasses supply an id and an int-returning layout pass;
 * setMediaSet and getChildCount default to doing nothing and zero.
 */
package com.telsarel.gallery3d.ui;

import com.telsarel.gallery3d.data.MediaSet;

public abstract class DisplayItem {

	/**
	 * These are static and not final, so a change here alters getDefaultMode for every item.
	 */
	public static int defaultMode = 0, alternateMode = 1;
	
	protected int offsetX;
	protected int offsetY;
	
	public abstract long getItemId();

	public abstract int layout(GLCanvas cvs, int widthSpec, AbsLayout layout);
	
	public void setOffset(int x, int y) {
		offsetX = x;
		offsetY = y;
	}
	
	public void setMediaSet(MediaSet set) {
		
	}
	
	public int getChildCount() {
		return 0;
	}
	
	public int getDefaultMode() {
		return defaultMode;
	}
}
