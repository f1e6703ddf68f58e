/*
 * Bundles an executor, a progress listener and a payload object so postMixListener can send them
 * as one handler message object.
 */
package com.telsarel.gallery3d.ui;

public class ActionExecutor$MixListener {
	final ActionExecutor owner;
	public ActionExecutor$ProgressListener listener;
	public Object data;
	
	public ActionExecutor$MixListener(ActionExecutor executor,
			ActionExecutor$ProgressListener progressListener,
			Object paramObject) {
		this.owner = executor;
		this.listener = progressListener;
		this.data = paramObject;
	}

}
