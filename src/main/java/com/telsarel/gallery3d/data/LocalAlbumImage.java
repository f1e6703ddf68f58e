/*
 * Represents one locally stored image addressed by its file path. Size and metadata are filled
 * from a MediaStore cursor. The class hands out thread-pool jobs that decode thumbnails, GIF
 * frames or a region decoder for the full picture. The orientation starts at -1 and is read lazily
 * from the JPEG by ensureOrientation, which the large-image job calls before decoding. Moving uses
 * a rename when source and destination are judged to be on the same storage, and copy-then-delete
 * otherwise. Only after a successful move is the MediaStore row for the old path deleted.
 */
package com.telsarel.gallery3d.data;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;

import com.android.gallery3d.common.BitmapUtils;
import com.telsarel.gallery3d.app.GalleryApp;
import com.telsarel.gallery3d.app.TLog;
import com.telsarel.gallery3d.util.Dev_MountInfo;
import com.telsarel.gallery3d.util.EncryptUtil;
import com.telsarel.gallery3d.util.GalleryUtils;
import com.telsarel.gallery3d.util.ThreadPool$Job;
import com.tencent.picscanner.JniUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class LocalAlbumImage extends LocalMediaItem implements ImageCacheRequest$RotationListener{
	private static final String TAG = "LocalAlbumImage";
    public static final Path ITEM_PATH = Path.fromString("/local/image/item");
    public static final String[] EMPTY_ARRAY = new String[0];
    
    private String mFileName;
    public int width;
    public int height;
    /**
     * -1 marks "not read yet"; any negative value makes ensureOrientation query the file again.
     */
    public int orientation = -1;
    
    private GalleryApp mApp;
    
    /**
     * The MediaStore columns an image is read from; _id must be first.
     */
    static final String[] PROJECTION = LocalAlbumAll.itemProjection;
    
    private int mState = 0;
    
    private ImageDataHelper mHelper = new LocalImageDataHelper(this);
    
	/**
	 * The file name is derived from the path string and stays null when that path is not an
	 * existing regular file; albumType is not used.
	 */
	public LocalAlbumImage(Path itemPath, GalleryApp galleryApp, int albumType) {
		super(itemPath, nextVersionNumber());
        mFileName = getFileName(itemPath.getPathString());
        mApp = galleryApp;
        filePath = itemPath.getPathString();
	}
	
	public LocalAlbumImage(Path itemPath, GalleryApp galleryApp, Cursor cursor) {
		super(itemPath, nextVersionNumber());
		mApp = galleryApp;
		// updateContent must run first, because it fills filePath, which the file name is then
		// taken from.
		updateContent(cursor);
		mFileName = getFileName(filePath);
	}
	
	public LocalAlbumImage(Path itemPath, GalleryApp galleryApp, String itemPathString, long timeModified) {
		super(itemPath, nextVersionNumber());
		this.itemPath = itemPath;
		mApp = galleryApp;
		filePath = itemPathString;
		mFileName = getFileName(filePath);
		// dateTaken is what the requestImage methods pass on as the modification time of the cache
		// request.
		dateTaken = timeModified;
	}
	
	 private boolean isGifFile() {
		 // True only when the name has extension type 2 and the decrypted name, with that
		 // extension stripped, still ends in ".gif".
		 return Extensions.hasExtensionType(mFileName, 2) 
				 && Extensions.stripExtension(EncryptUtil.decryptName(mFileName)).endsWith(".gif");
	 }
    
	 private void loadMimeType() {
	    	// A mime type already set, for instance from the cursor, is kept; only a null or empty
	    	// one is derived from the file name.
	    	if (mimeType == null || mimeType.equals("")) {
	    		mimeType = BitmapUtils.e(mFileName);
	    	}
	    }
	 
	@Override
	protected boolean updateFromCursor(Cursor cursor) {
		boolean changed = updateCommonFields(cursor);
		// The size read into the item's fields is the one this image reports.
		this.width = super.width;
		this.height = super.height;
		return changed;
	}
	
	@Override
	public boolean existsIn(String filePath) {
		// Returns false when the directory itself is missing, otherwise whether a file with this
		// item's name sits directly inside it.
		File dirFile = new File(filePath);
		if (!dirFile.exists()) {
			return false;
		}
		File file = new File(dirFile, mFileName);
		return file.exists();
	}
	
	@Override
	public boolean existsInAny(ArrayList filePaths) {
		// A directory that does not exist is passed over, and the later entries are still checked.
		for(String file : (ArrayList<String>) filePaths) {
			File f = new File(file);
			if (!f.exists()) {
				continue;
			}
			File destFile = new File(f, mFileName);
			if (destFile.exists()) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public void ensureFileName() {
		if (mFileName == null || mFileName.endsWith("")) {
			mFileName = getFileName(filePath);
		}
	}
	
	@Override
	public void ensureOrientation() {
		// The native read happens only while the value is negative, so a successful read is cached
		// for later calls.
		if (orientation < 0) {
			orientation = JniUtil.getJpgOrientation(filePath);
		}
	}
    private String getFileName(String path) {
    	File file = new File(path);
    	// Directories and missing paths both give null, so a file that was deleted leaves
    	// mFileName null.
    	if (file.isFile()) {
    		return file.getName();
    	}
    	return null;
    }
    /**
     * Maps a request type to a pixel size, using the larger value only when the screen is wider
     * than 650. For example, type 2 gives 180 at width 720 and 150 at width 650; type 1 gives 900
     * or 700. Any other type throws.
     */
    static int getTargetSize(int type) {
    	int size;
		switch (type) {
            case 1: {
            	if (GalleryUtils.screenWidth > 650){
            		size = 900;
            	} else {
            		size = 700;
            	}
                break;
            }
            case 2: {
            	if (GalleryUtils.screenWidth > 650) {
            		size = 180;
            	} else {
            		size = 150;
            	}
                break;
            }
            case 3: {
            	if (GalleryUtils.screenWidth > 650) {
            		size = 180;
            	} else {
            		size = 160;
            	}
                break;
            }
            default:
                throw new RuntimeException(
                        "should only request thumb/microthumb from cache");
		}
		return size;
	}//end of method getTargetSize
    
 	public ThreadPool$Job newGifImageRequest() {
 		// The GIF job reads the current filePath at construction time, so a later path change does
 		// not affect an already created job.
 		return new LocalAlbumImage$LocalGifImageRequest(this, filePath);
 	}
   	
	@Override
	public ThreadPool$Job requestImage(int type) {
		// Without a notifier the offset is -1; the item's id is passed as the cache version and
		// this item as the rotation listener.
		return new LocalAlbumImage$LocalImageRequest(mApp, path, type, filePath, dateTaken,
				null, -1, id, this);
	}
	
	@Override
	public ThreadPool$Job requestImage(int type, Handler handler, int offset) {
		return new LocalAlbumImage$LocalImageRequest(mApp, path, type, filePath, dateTaken, 
				handler, offset, id, this);
	}
	
	@Override
    public ThreadPool$Job requestFullImage() {
        // Passing this as the listener lets the job fill in orientation before the region decoder
        // is created.
        return new LocalAlbumImage$LocalLargeImageRequest(filePath, this);
    }
	 
	@Override
	public int getMediaType() {
		return 2;
	}
	
	@Override
	public void moveTo(String filePath) {
		File dstFloder = new File(filePath);
		if (!dstFloder.exists()) {
			dstFloder.mkdirs();
		}
		
		String src = this.filePath;
		File srcFile = new File(src);
		String name = srcFile.getName();
		File dstFile = new File(dstFloder, name);
		String dst = dstFile.getAbsolutePath();
		boolean property = false;
		//不允许覆盖,如果同目录下发现同名文件则在文件名前面加上当前时间作为文件名
		if (srcFile.exists() && !(src.equalsIgnoreCase(dst))) {
			if (dstFile.exists()) {
				dstFile = new File(dstFloder, System.currentTimeMillis() + name);
				dst = dstFile.getAbsolutePath();
			}
			// Same storage allows a plain rename; across storages the file is copied, and the
			// source is deleted only when the copy succeeded.
			if (isSameStorage(srcFile, dstFile)) {
				
				try {
					// renameTo reports failure by returning false rather than throwing.
					property = srcFile.renameTo(dstFile);
				} catch (Exception e) {
					TLog.e(TAG, "rename faild");
					property = false;
				}
				
			}else {//如果源和目标路径不同的sdcard卡的路径下则用下面的方式
				property = copyFile(srcFile, dst);
				if (property) {
					srcFile.delete();
				}
			}
			if (property){
				
				//图片管理删除图片
				mApp.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
						MediaStore.Images.Media.DATA + " = ?" ,
						new String[]{this.filePath});
				//发送广播,通知系统媒体库更新信息
				Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", 
						Uri.parse("file://" + dst));
				mApp.getAndroidContext().sendBroadcast(intent);
			}
		}
	}
	
	//判断两个路径是否在同一个存储设备上
	//同一存储设备路径有共同的开头
	private boolean isSameStorage(File src, File dst) {
		if (src.isAbsolute() && dst.isAbsolute()) {
			Dev_MountInfo mInfo = Dev_MountInfo.getInstance(mApp.getAndroidContext());
			ArrayList<String> devList = mInfo.getStoragePaths();
			devList.remove(FolderListManager.externalRoot);
			String srcPath = src.getAbsolutePath();
			String dstPath = dst.getAbsolutePath();
			// Example: src "/storage/emulated/0/a.jpg" gives firstSlash 8 and secondSlash 9. The
			// src must then start with dst's first 17 characters, here "/storage/emulated". The
			// indices come from src but are applied to dst.
			if (devList.size() == 0) {//没有其他存储路径时，比较路径的前两级目录
				String slash = "/";
				int firstSlash = srcPath.substring(1).indexOf(slash) + 1;
				int secondSlash = srcPath.substring(1).substring(firstSlash).indexOf(slash) + 1;
				// Linux下的路径分隔符是/
				if (srcPath.startsWith(dstPath.substring(0, firstSlash))
						&& srcPath.startsWith(dstPath.substring(0, firstSlash + secondSlash))) {
					
					return true;
				}
				return false;
			} else {//两个路径都以存储路径列表中的路径开头时视为相同存储
				int srcMatch = startsWithAny(srcPath, devList);
				int dstMatch = startsWithAny(dstPath, devList);
				// True only when both paths lie under the same listed mount.
				if (srcMatch != 0 && srcMatch == dstMatch) {
					return true;
				} else {
					return false;
				}
			}
		}
		return false;
	}
	
	/**
	 * Returns the 1-based position of the first mount str lies under, or 0 for none.
	 */
	private int startsWithAny(String str, ArrayList<String> strArray) {
		int found = 0;
		for (int i = 0; i < strArray.size(); i++) {
			// The first listed mount that is a prefix wins, so when one mount path is a prefix of
			// another, list order decides the match.
			if (str.startsWith(strArray.get(i))) {
				found = i + 1;
				break;
			}
		}
		return found;
	}
	
	/**
	 * Copies in 1 KB chunks, flushing after each write. Any exception while copying or closing
	 * turns the result false, and moveTo then keeps the source file.
	 */
	private boolean copyFile(File oldFile, String newPath) {
		boolean result = true;
		FileInputStream in = null;
		FileOutputStream fs = null;
		try {
			File f = new File(newPath);
			f.createNewFile();
			in = new FileInputStream(oldFile);
			fs = new FileOutputStream(f);
			byte[] bytes = new byte[1024];
			int i = 0;
			while ((i = in.read(bytes)) != -1) {
				fs.write(bytes, 0, i);
				fs.flush();
			}
		} catch (Exception e) {
			result = false;
			TLog.i(TAG, "createNewFile fail exception: " + e);
		} finally {
			try {
				if (fs!=null) {
					fs.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
				TLog.i(TAG, "createNewFile fail exception: " + e);
				result = false;
			}
		}
		return result;
	}
	
	@Override
	public void moveTo(String rootPath, String albumPath)
	{
		File rootPathFolder = new File(rootPath);
		// 当目录不存在时首先要创建目录
		if( !rootPathFolder.exists() )
		{
			rootPathFolder.mkdirs();
		}

		String src = filePath;
		File srcFile = new File( src );
		File dstFile = new File (rootPathFolder, albumPath);
		String dst = dstFile.getAbsolutePath();

		boolean property = false;
		// 源文件存在且与目标不同时才移动,移动文件分重命名和拷贝文件后删除原文件
		if( srcFile.exists() && !(src.equalsIgnoreCase(dst)))
		{
			if( dstFile.exists() )
			{
				dstFile = new File( rootPathFolder, System.currentTimeMillis() + albumPath );
				dst = dstFile.getAbsolutePath();
			}

			// 判断源和目的文件是否在同一个存储设备上
			if( isSameStorage(srcFile, dstFile))
			{

				try
				{
					property = srcFile.renameTo( dstFile );
				} catch( Exception e )
				{
					TLog.e( TAG, "rename faild" );
					property = false;
				}

			} else
			{// 如果源和目标路径不同的sdcard卡的路径下则用下面的方式
				property = copyFile( srcFile, dst );
				if( property )
				{
					srcFile.delete();
				}
			}

			// 从媒体库中删除原路径的记录
			if( property )
			{
				mApp.getContentResolver().delete(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						MediaStore.Images.Media.DATA + " = ?", new String[] { this.filePath } );
			}
		}
	}//end of method moveTo
	
	
	@Override
	public void delete() { 
		GalleryUtils.checkThread();
		Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		// The MediaStore row is matched on its DATA column equal to filePath, and the file itself
		// is removed only if it exists as a regular file.
		mApp.getContentResolver().delete(baseUri, 
				MediaStore.Images.Media.DATA + " = ?", 
				new String[] { filePath });
		
		File f = new File(filePath);
		if (f!=null && f.exists() && f.isFile()) {
			f.delete();
		}
		
	}
	
	@Override
	public MediaDetails getDetails(int scale) {
		MediaDetails details = super.getDetails(scale);
		MediaDetails.extractExifInfo(details, filePath);
		
		String title = null;
		if (title==null || "".equals(title)) {
			String fileName;
			if (scale == 1) {	//用于显示片片详情详情中的文件标题
				// Example: a decrypted name "photo.jpg" becomes the title "photo".
				fileName = EncryptUtil.decryptName(new File(this.filePath).getName());
				// The extension is stripped only when the decrypted name has a '.'.
				int dot = fileName.lastIndexOf('.');
				if (dot >= 0) {
					fileName = fileName.substring(0, dot);
				}

				details.addDetail(1, fileName);
			}else {	//用于显示幻灯片中显示的图片文件的标题
				// Example: "/sdcard/a/b.c.jpg" gives begin 10 and end 13, so the title is "b.c".
				int begin = this.filePath.lastIndexOf('/') + 1;
				int end = this.filePath.lastIndexOf('.');
				// A name with no '.' after the last '/' is kept whole.
				if (end < begin) {
					end = this.filePath.length();
				}
				fileName = this.filePath.substring(begin, end);

				details.addDetail(1, fileName);
			}
		}
		if ("0*0".equals(details.getDetail(12))) {
			// Decoding with ALPHA_8 uses one byte per pixel, which is enough to learn the
			// dimensions; the measured values also overwrite this item's width and height.
			Bitmap bitmap = decodeAlphaBitmap();
			if (bitmap != null) {
				this.width = bitmap.getWidth();
				this.height = bitmap.getHeight();
				details.addDetail(12,
						this.width + "*" + this.height);
			}
		}
		
		if ("0".equals(details.getDetail(5))) {
			// Zero width or height entries are replaced by the fields, which the "0*0" branch
			// above may just have filled.
			details.addDetail(5, width);
		}
		if ("0".equals(details.getDetail(6))) {
			details.addDetail(6, height);
		}
		
		return details;
	}
	
	private Bitmap decodeAlphaBitmap() {
		Bitmap bitmap = null;
		if (filePath != null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ALPHA_8;
			// BitmapFactory.decodeFile returns null when the file cannot be decoded, so callers
			// must keep the old size in that case.
			bitmap = BitmapFactory.decodeFile(filePath, options);
		}
		return bitmap;
	}

	@Override
	public int getSupportedOperations() {
		// 默认支持的操作
		int operation = 0x162d;
		
		// loadMimeType runs first so the rotation and print checks see a derived mime type instead
		// of an empty one.
		loadMimeType();
		if (com.telsarel.gallery3d.util.BitmapUtils.isRotationSupported(mimeType)) {
			operation |= 0x40;
		}
		
		if (com.telsarel.gallery3d.util.BitmapUtils.isPrintSupported(mimeType)) {
			operation |= 2;
		}
		
		// The suffix test is case-sensitive, so ".GIF" names are caught only through isGifFile.
		if (filePath.endsWith(".gif") || isGifFile()) {
			operation |= 0x10000;
		}
		return operation;
	}
	
	@Override
	public void initMimeType() {
		loadMimeType();
	}
	
	@Override
	public Uri getFileUri() {
		return Uri.fromFile(new File(filePath));
	}

	@Override
	public Uri getContentUri() {
		return getFileUri();
	}

	@Override
	public Uri getPlaybackUri() {
		return getFileUri();
	}

	@Override
	public int getOrientation() {
		// Returns -1 until ensureOrientation has read the file, for instance through the
		// large-image job.
		return orientation;
	}

	@Override
	public int getWidth() {
		return width;
	}

	@Override
	public int getHeight() {
		return height;
	}
}//end of class LocalAlbumImage
