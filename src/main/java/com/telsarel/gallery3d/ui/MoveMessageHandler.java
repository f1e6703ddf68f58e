/*
 * Handles MovetoDialog's messages on a GLRoot-backed SynchronizedHandler. what 1 finishes a move:
 * it cancels the dialog's tasks, calls onComplete with arg1 and the listener data, then leaves
 * selection mode and refreshes an AlbumPage, or refreshes a PhotoPage. what 2 updates the progress
 * dialog and passes arg1 to any ProgressListener in obj. what 3 starts the Intent in obj, and any
 * other value is ignored.
 */
package com.telsarel.gallery3d.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;

import com.telsarel.gallery3d.app.AlbumPage;
import com.telsarel.gallery3d.app.PhotoPage;

class MoveMessageHandler extends SynchronizedHandler
{
	final MovetoDialog this$0;

	MoveMessageHandler(MovetoDialog dialog, GLRoot root)
	{
		super(root);
		this.this$0 = dialog;
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		default:
			return;
		case 1:
			// The tasks are cancelled before the completion listener runs.
			this$0.cancelTasks();
			MovetoDialog$MixListener localMixListener = (MovetoDialog$MixListener)msg.obj;
			if ((localMixListener != null) && 
					(localMixListener.listener != null))
				localMixListener.listener.onComplete(msg.arg1,
						localMixListener.data);
			
			if (this$0.activityState instanceof AlbumPage)
	       	{
				((AlbumPage)this$0.activityState).exitSelectionMode();
	       	    ((AlbumPage)this$0.activityState).refresh();
	       	}
			if (this$0.activityState instanceof PhotoPage)
        	{
	       		((PhotoPage)this$0.activityState).refresh();
 
        	}
       	
			
			return;
		case 2:
			if (this$0.progressDialog != null){
				this$0.progressDialog.setProgress(msg.arg1);
			}
			if (msg.obj != null)
			{
				MovetoDialog$ProgressListener progressListener = 
						(MovetoDialog$ProgressListener)msg.obj;
					// onProgress always receives null as its second argument.
					progressListener.onProgress(msg.arg1, null);
			}
			return;
		case 3:
			((Activity)this$0.activity).startActivity((Intent)msg.obj);
			return;
		}

		
	}
}
