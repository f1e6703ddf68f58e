/*
 * Toasts msg.obj, a String, using arg1 as the toast duration for what 0 and ignores other
 * messages; the no-argument Handler constructor ties it to the creating thread's looper.
 */
package com.telsarel.gallery3d.util;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class ManagerMessageHandler extends Handler{
	final UploadDownloadImageManager manager;
	
	ManagerMessageHandler(UploadDownloadImageManager manager){
		this.manager = manager;
	}
	
    @Override 
    public void handleMessage(Message msg) { 
    	switch(msg.what){
    	case 0 :
	    	Toast.makeText(manager.mContext, (String)msg.obj, msg.arg1).show(); 
    		break;
    	}
    } 
}
