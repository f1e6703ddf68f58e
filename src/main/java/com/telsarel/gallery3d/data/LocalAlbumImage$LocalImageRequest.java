/*
 * Decodes a cached thumbnail-sized bitmap for a local file. The size comes from
 * LocalAlbumImage.getTargetSize for the requested type. For the two small types it tries the
 * EXIF-embedded thumbnail first. Otherwise it falls back to a full-file decode, which is retried
 * at lower colour depth if memory runs out.
 */
package com.telsarel.gallery3d.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.telsarel.gallery3d.app.GalleryApp;
import com.telsarel.gallery3d.app.TLog;
import com.telsarel.gallery3d.util.GetThumbnail;
import com.telsarel.gallery3d.util.ThreadPool$JobContext;

@SuppressWarnings("unchecked")
// This is a cancelable job to get return an image from local sdcard.
public class LocalAlbumImage$LocalImageRequest extends ImageCacheRequest {
	private String filePath;
	private int notifyOffset;
	
	/**
	 * The handler assigned below is a field inherited from ImageCacheRequest. Passing
	 * getTargetSize(type) here means an unsupported type throws before the job is ever built.
	 */
	LocalAlbumImage$LocalImageRequest(GalleryApp application, Path path, int type,
            String filePath, long timeModified, Handler notifier, int notifyOffset,
            long version, ImageCacheRequest$RotationListener listener) {
		super(application, path, type, LocalAlbumImage.getTargetSize(type), timeModified, 
				version, listener, 0);
		this.filePath = filePath;
		this.handler = notifier;
		this.notifyOffset = notifyOffset;
	}
	 
    @Override
    public Bitmap decodeImage(ThreadPool$JobContext jc, int type) {
    	Bitmap bitmap = null;
    	BitmapFactory.Options options = new BitmapFactory.Options();
    	// 缩略图优先使用EXIF中的缩略图
    	if (type == 3 || type == 2) {
    		options.inPreferredConfig = Bitmap.Config.RGB_565;
    		byte[] exifData = null;
    		// Any Throwable from the EXIF read is logged and swallowed, so a broken EXIF block
    		// only means falling through to the full decode.
    		try {
    			exifData = GetThumbnail.getExifThumbnail(filePath);
    		} catch (Throwable th) {
    			TLog.w("LocalAlbumImage", "fail to get exif thumb", th);
    		}
    		if (exifData != null) {
    			bitmap = DecodeUtils.decodeThumbnailFromBytes(jc, exifData, options
    					, LocalAlbumImage.getTargetSize(type));
    			// A null result, for example from undecodable EXIF bytes, also falls through to
    			// the full-file decode below.
    			if(bitmap != null)
    				return bitmap;
    		}
    	}
    	options.inPreferredConfig = Bitmap.Config.ARGB_8888;
    	try {
    		bitmap = DecodeUtils.decodeThumbnail(jc, filePath, options, 
        			LocalAlbumImage.getTargetSize(type));
    	} catch (OutOfMemoryError e) {
    		options = new BitmapFactory.Options();
    		options.inPreferredConfig = Bitmap.Config.RGB_565;
    		bitmap = DecodeUtils.decodeThumbnail(jc, filePath, options, 
                    LocalAlbumImage.getTargetSize(type));
    	}
    	return bitmap;
    }
}//end of class LocalImageRequest
