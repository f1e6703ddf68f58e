/*
 * Job context that is never cancelled, accepts every mode by returning true, and drops any cancel
 * listener given to it.
 */
package com.telsarel.gallery3d.util;

class EmptyJobContext implements ThreadPool$JobContext{
	@Override
	public boolean isCancelled() {
		return false;
	}
	
    @Override
	public boolean setMode(int mode) {
		return true;
	}
    
	@Override
	public void setCancelListener(ThreadPool$CancelListener listener) {
	}

	
}
