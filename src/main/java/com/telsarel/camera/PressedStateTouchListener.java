package com.telsarel.camera;

import android.view.MotionEvent;
import android.view.View;

class PressedStateTouchListener implements View.OnTouchListener {

	final FilterBarListView filterBar;
	PressedStateTouchListener(FilterBarListView opList) {
		filterBar = opList;
	}

	public boolean onTouch(View v, MotionEvent event) {
		// While the bar is locked, the touch is left unconsumed.
		if (filterBar.touchLocked) {
			return false;
		} else {
            // DOWN sets pressed, and UP or CANCEL clears it. Every other action is still consumed.
            if(event.getAction() == MotionEvent.ACTION_DOWN ){
		    v.setPressed(true);
            }else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
                v.setPressed(false);
            }
		}
		return true;
	}
}
