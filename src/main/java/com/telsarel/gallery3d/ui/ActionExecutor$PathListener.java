/*
 * Bundles an executor, a progress listener and a path so postPathListener can send them together
 * as the object of a handler message.
 */
package com.telsarel.gallery3d.ui;

import com.telsarel.gallery3d.data.Path;

public class ActionExecutor$PathListener {
	final ActionExecutor owner;
	public ActionExecutor$ProgressListener listener;
	public Path path;
	
	public ActionExecutor$PathListener(ActionExecutor executor,
			ActionExecutor$ProgressListener progressListener,
			Path path) {
		this.owner = executor;
		this.listener = progressListener;
		this.path = path;
	}

}
