/*
 * Callback with a single onPick method that takes no arguments and returns nothing.
 */
package com.telsarel.support.widget;

public interface MultiplePickerAction$PickerListener {

	public void onPick();
}
