package com.telsarel.gallery3d.util;

import java.util.ArrayList;

/**
 * What one upload of pictures to a circle needs once the server has accepted the batch: the
 * batch title, the circle, the local picture paths and the picture list sent with the request,
 * in the same order.
 */
class UploadRequest {
	final UploadDownloadImageManager manager;
	String title;
	int actionId;
	/**
	 * Local paths as Strings, read by UploadCallback with the same index as files (PicInfo), so
	 * the two lists must stay in step.
	 */
	ArrayList images;
	ArrayList files;

	UploadRequest(UploadDownloadImageManager manager) {
		this.manager = manager;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setActionId(int actionId) {
		this.actionId = actionId;
	}

	public void setImages(ArrayList images) {
		this.images = images;
	}

	public void setFiles(ArrayList files) {
		this.files = files;
	}
}
