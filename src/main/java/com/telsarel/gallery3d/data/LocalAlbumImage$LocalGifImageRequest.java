/*
 * A thread-pool job that opens the stored file path with a GIF decoder and returns that decoder.
 * It returns null instead when the decoder reports an error, so callers get either a usable
 * decoder or nothing.
 */
package com.telsarel.gallery3d.data;

import com.telsarel.gallery3d.util.GifImageDecoder;
import com.telsarel.gallery3d.util.ThreadPool$Job;
import com.telsarel.gallery3d.util.ThreadPool$JobContext;

public class LocalAlbumImage$LocalGifImageRequest implements ThreadPool$Job {
	final LocalAlbumImage owner;
	String filePath;
	
	public LocalAlbumImage$LocalGifImageRequest(LocalAlbumImage owner, String filePath) {
		this.owner = owner;
		this.filePath = filePath;
	}

	@Override
	public GifImageDecoder run(ThreadPool$JobContext jc) {
		GifImageDecoder decoder = new GifImageDecoder(filePath);
		return decoder.hasError() ? null : decoder;
	}
}//end of class
