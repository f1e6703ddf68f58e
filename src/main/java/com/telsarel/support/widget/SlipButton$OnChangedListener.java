/*
 * Callback that SlipButton calls with itself and its new checked state after a release flips it.
 */
package com.telsarel.support.widget;

public  interface SlipButton$OnChangedListener {
		  public abstract void onChanged(SlipButton button, boolean checkState);
}
