/*
 * Runnable whose only action is calling restorePending on the given manager.
 */
package com.telsarel.gallery3d.util;

class ManagerRefreshTask implements Runnable{
	final UploadDownloadImageManager manager;
	
	ManagerRefreshTask(UploadDownloadImageManager manager){
		this.manager = manager;
	}
	
	@Override
	public void run(){
		manager.restorePending();
	}
}
