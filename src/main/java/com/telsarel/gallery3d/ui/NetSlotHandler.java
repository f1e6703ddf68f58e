/*
 * Every message, whatever it holds, clears NetSlotView's refreshPending flag and invalidates the
 * view.
 */
package com.telsarel.gallery3d.ui;

import android.os.Handler;
import android.os.Message;

class NetSlotHandler extends Handler {

	final NetSlotView this$0;
	
	NetSlotHandler(NetSlotView netslotview) {
	      super();
	      this.this$0 = netslotview;
	    }
	
	@Override
	public void handleMessage(Message message)
	 {
		this$0.refreshPending = false;
		this$0.invalidate();
	 }
}
