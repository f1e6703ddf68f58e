/*
 * Prepares full-size viewing as a thread-pool job. It first has the listener make sure the
 * orientation is known. It then returns a region decoder for the file, so parts of a large picture
 * can be decoded on demand.
 */
package com.telsarel.gallery3d.data;

import android.graphics.BitmapRegionDecoder;

import com.telsarel.gallery3d.util.ThreadPool$Job;
import com.telsarel.gallery3d.util.ThreadPool$JobContext;

/**loading large picture*/
public class LocalAlbumImage$LocalLargeImageRequest 
implements ThreadPool$Job {
	String filePath;
	ImageCacheRequest$RotationListener listener;
	
	public LocalAlbumImage$LocalLargeImageRequest(String filePath, ImageCacheRequest$RotationListener listener) {
		this.filePath = filePath;
		this.listener = listener;
	}
	
	@Override
	public BitmapRegionDecoder run(ThreadPool$JobContext jc) {
		listener.ensureOrientation();
		return DecodeUtils.createRegionDecoder(jc, filePath, false);
	}
}//end of class
