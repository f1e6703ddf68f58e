/*
 * Mutable pair of a path and a boolean flag, tied to the owning UploadDownloadImageManager; each
 * setter only assigns its field.
 */
package com.telsarel.gallery3d.util;

class UploadParams {
	final UploadDownloadImageManager owner;
	public String path;
	public boolean flag;
	
	UploadParams(UploadDownloadImageManager uploadDownloadImageManager) {
		this.owner = uploadDownloadImageManager;
	}
	
	public void setPath(String path) {
		this.path = path;
	}
	
	public void setFlag(boolean flag) {
		this.flag = flag;
	}
}
