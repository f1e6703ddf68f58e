/*
 * Collects and formats metadata about files on external storage, mostly by querying the Android
 * media store. It also keeps the media store in step when files are deleted, renamed or scanned.
 * Each Add*Map method runs one query and turns every surviving row into a map with keys id,
 * fileIcon, fileName, filePath, lastModifiedTime and fileSize, plus duration for audio and video.
 * It appends that map to the caller's list and returns the summed byte count, using
 * GetFileSizeByStr, GetFileTimeByLong and getTimeFormat for the text. deleteFile and renameFile
 * change the file system first and only on success touch the media store and broadcast scan
 * requests through the application context held by ContextControl.
 */
package com.telsarel.connection.tools;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio;
import android.provider.MediaStore.Audio.AudioColumns;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.ImageColumns;
import android.provider.MediaStore.MediaColumns;
import android.provider.MediaStore.Video;
import android.provider.MediaStore.Video.VideoColumns;
import android.webkit.MimeTypeMap;

import com.telsarel.connection.common.ContextControl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileUtil {
	private static final String TAG = "FileUtil";
	public static Map<String, MediaInfo> mMediaIdMap = new HashMap<String, MediaInfo>();
	/**
	 * Generic files table of the external volume; AddAPKMap and AddDocMap query it, and renameFile
	 * updates it for category 0 names.
	 */
	public static final Uri OHTER_FILE_URI = Uri.parse("content://media/external/file");
	
	/**
	 * AddAPKMap and AddDocMap look columns up by position in this array: 0 path, 1 size, 3
	 * modified time in seconds, 6 row id. Reordering it changes what they read.
	 */
	private static final String[] projectionOther = new String[] {
		MediaColumns.DATA, 
		MediaColumns.SIZE, 	
		"format", 
		MediaColumns.DATE_MODIFIED, 
		MediaColumns.MIME_TYPE, 
		MediaColumns.DATE_ADDED,
		MediaColumns._ID
    };

/**
 * 0 apk
 * 1 图片
 * 2 音频
 * 3 视频
 * 4 文本
 * 5doc docx
 * 6 xml xls xlsx ,plain deskset
 * 7 ppt pptx
 * 8 umd
 * 9 rar/zip 
 * 10 pdf
 */
	static private final String [][] mFileExtension = {
		{".apk"},
		{".jpg", ".jpeg", ".bmp", ".png", ".gif", ".ico", ".tif", ".tiff", ".wbmp"},
		{".mp2", ".mp3", ".m4a", ".ogg", ".wav", ".wma", ".m3u", ".mpg", ".aiff", ".aac", ".amr", ".awb", 
			".oga", ".mka", ".mid", ".midi",".xmf", ".rtttl", ".smf", ".imy", ".rtx", ".ota"},
		{".avi", ".asf", ".mov", ".mpeg", ".wmv", ".m4v", ".mp4", ".flv", "f4v", ".3gp", ".3gpp", ".3g2", 
			".3gpp2", ".mkv", ".webm", ".ts", ".asf"},
		{".txt", ".epub"},
		{".doc", ".docx"},
		{".xml", ".xls", ".xlsx"},
		{".ppt", ".pptx"},
		{".umd"},
		{".rar", ".zip"},
		{".pdf"}
	};
	
    /**
     * Matches the last dot and everything after it to the end of the name, e.g. "a.tar.gz" gives
     * ".gz". "README" and "x." give no match, and "dir.d/file" gives ".d/file", which no category
     * contains.
     */
    static private Pattern mFileTypePattern = Pattern.compile("\\.[^\\.]+$");

    /**
     * Pairs a media-store row id with a category index.
     */
    public static class MediaInfo{
    	public long mediaId;
    	public int mediaType;
    };
    //android系统扫描文件

	public static  void systemScan()
	{
		   // On older platforms, broadcasting MEDIA_MOUNTED for the whole external storage root asks
		   // the system to rescan all of it. Newer platforms reserve that action for the system, so a
		   // scan request for the root is sent there instead.
		   String action = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				   ? Intent.ACTION_MEDIA_SCANNER_SCAN_FILE : Intent.ACTION_MEDIA_MOUNTED;
		   Intent intent=new Intent(action,Uri.parse("file://" + 
		   Environment.getExternalStorageDirectory().getAbsolutePath()));
		   ContextControl.APPLICATIONCONTEXT.sendBroadcast(intent); 
		   
	}
    /**
     * Sends one scan request for a single absolute path. renameFile calls it for both the old and
     * the new path after a rename.
     */
    public static void fileScan(String fileAbsolutePath)
	{
    	String strPath = "file://" + fileAbsolutePath;
		Uri data = Uri.parse(strPath);
		ContextControl.APPLICATIONCONTEXT.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data));
	}
    /**
     * Walks the tree depth first and sends one fileScan broadcast per regular file. A path that is
     * not a directory sends nothing, and an unlistable directory is skipped.
     */
    public static void folderScan(String path)
	{
		File file=new File(path);
		if (file.isDirectory()) {//获取子文件夹内的文件
			File[] array=file.listFiles();
			if(array!=null){
				for(int i=0;i<array.length;i++){
					File f=array[i];
					if(f.isFile()){//如果是文件
						String name=f.getName();	
						fileScan(f.getAbsolutePath());
					}
					else{//如果是文件夹递归遍历
						// Any entry that is not a regular file is recursed into. On a
						// non-directory the recursion returns without doing anything.
						folderScan(f.getAbsolutePath());
					}
				}
			}
		} 
	}
	//获取所有的apk文件
	public static long AddAPKMap(List<Map<String, Object>> apkList, ContentResolver cr)
    {
    	Cursor cursor = null;
    	long fileSize = 0;
		// Any exception ends the walk early. Rows already appended stay in apkList and the size
		// summed so far is returned.
		try
		{
			// Selects rows whose path ends in .apk, newest modification first.
			cursor = cr.query(OHTER_FILE_URI, projectionOther, MediaColumns.DATA + " LIKE '%.apk'", null,
	                MediaColumns.DATE_MODIFIED + " DESC");
	 		if(cursor == null)
	 		{
				// A null cursor returns 0 and leaves apkList untouched.
				return 0;
			}
			if(cursor.moveToFirst())
	    	{
				int Image_Data = cursor.getColumnIndex(projectionOther[0]); 
	    		int Image_Size = cursor.getColumnIndex(projectionOther[1]); 
				int Image_Mime = cursor.getColumnIndex(projectionOther[2]);
				int Image_Time = cursor.getColumnIndex(projectionOther[3]);
				int Image_MediaType = cursor.getColumnIndex(projectionOther[4]);
				int Image_ID = cursor.getColumnIndex(projectionOther[6]);
				File file = null;
	    		do{
	    			// A continue inside do-while jumps to the moveToNext condition, so skipped
	    			// rows still advance the cursor.
	    			file = new File(cursor.getString(Image_Data));
	    			if(! file.exists())
					{
						continue;
					}
		    		String strPath;
		    		long  len;
		    	 	len = cursor.getLong(Image_Size);
		    	 	// A stored size of 0 drops the row; unlike AddImageMap, there is no fallback
		    	 	// to the on-disk length.
		    	 	if( len  ==0)
					{
						continue;
					} 
		    		HashMap<String, Object> mapFile = new HashMap<String, Object>();
		    		strPath = cursor.getString(Image_Data);
		    		
		    		mapFile.put("id", cursor.getLong(Image_ID));
		    		// Icon 0 is the same index as the apk row in mFileExtension.
		    		mapFile.put("fileIcon", 0);
		    		mapFile.put("fileName", computeDisplayName(strPath));
		    		mapFile.put("filePath",  cursor.getString(Image_Data) );
		    		// DATE_MODIFIED is stored in seconds, so it is multiplied by 1000 to get the
		    		// milliseconds GetFileTimeByLong expects.
		    		mapFile.put("lastModifiedTime", GetFileTimeByLong(cursor.getLong(Image_Time)*1000));
		    		mapFile.put("fileSize", GetFileSizeByStr(len));
		    		fileSize += len;
		    		apkList.add(mapFile);
		    		
	    		}while(cursor.moveToNext());
	    	}
		}
		catch(Exception e)
		{
			
		}
		finally
		{
			if(cursor!= null )
	 		{
				cursor.close();
							
			}
			
		}
		
    	
    	return fileSize;
    			
    }
	//获取手机的所有图片信息
	public static long AddImageMap(List<Map<String, Object>> imgList, ContentResolver cr)
    {		
		long fileSize = 0;
    	Cursor cursor = null;
		try
		{
			String[] projectionImg = new String[] {
		    	 ImageColumns._ID, // 0
		    	 ImageColumns.DATA, // 1
		    	 ImageColumns.SIZE, // 2
		    	 ImageColumns.DISPLAY_NAME, // 3
		    	 ImageColumns.DATE_MODIFIED // 4
		    };
			// Only images larger than 10*1024 = 10240 bytes are returned, newest first.
			cursor = cr.query(Images.Media.EXTERNAL_CONTENT_URI, projectionImg, 
	        		ImageColumns.SIZE+" > 10*1024 and "+ImageColumns._ID+" >= 0", null, Images.ImageColumns.DATE_MODIFIED + " DESC");
	
			if(cursor == null )
			{
				return 0;
			}
	    	if((cursor != null) && cursor.moveToFirst())
	    	{
	    		 int Image_Data = cursor.getColumnIndex(ImageColumns.DATA); 
				 int Image_ID = cursor.getColumnIndex(ImageColumns._ID); 
				 int Image_Size = cursor.getColumnIndex(ImageColumns.SIZE); 
				 int Image_Name = cursor.getColumnIndex(ImageColumns.DISPLAY_NAME); 
				 
				 do{		
					 	long len = cursor.getLong(Image_Size);	
						// The id is read as int and stored as a long, so "id" is a Long in every
						// list these methods fill.
						int id = cursor.getInt(Image_ID);
						String path = cursor.getString(Image_Data);
						String name = cursor.getString(Image_Name);
						HashMap<String, Object> mapFile = new HashMap<String, Object>();	
						File f = new File(path);
						
						if(! f.exists())
						{
							continue;
						}
			
						// If the stored size is 0, the on-disk length is used; a file that is
						// still 0 bytes is skipped.
						if(len ==0 )
						{
							len += f.length();
						}
						if( len  ==0)
						{
							continue;
						}					
						fileSize += len;
						mapFile.put("id", (long)id);
						mapFile.put("fileIcon", 1);
						// The name comes from DISPLAY_NAME here, while the APK and document lists
						// derive it from the path.
						mapFile.put("fileName", name);
						mapFile.put("filePath",  path );
						// The time comes from the file itself in milliseconds, not from the
						// DATE_MODIFIED column.
						mapFile.put("lastModifiedTime", GetFileTimeByLong(f.lastModified()));
						mapFile.put("fileSize", GetFileSizeByStr(len));
						imgList.add(mapFile);
							
				 }while(cursor.moveToNext());
	    	}
		}
		catch(Exception e)
		{
			
		}
		finally
		{
			if(cursor!= null )
			{
				cursor.close();
			}
			
		}
		return fileSize;
    			
    }
	//获取所有音频信息
	public static long AddAudioMap(List<Map<String, Object>> audioList, ContentResolver cr)
    {
		long totleFileSize = 0;
    	Cursor cursor = null;
    	// There is no catch here: an exception reaches the caller after the finally block has
    	// closed the cursor.
    	try
    	{
			String[] projectionAudio = new String[] {
					 AudioColumns._ID, // 0
			    	 AudioColumns.DATA, // 1
			    	 AudioColumns.SIZE, // 2
			    	 AudioColumns.DISPLAY_NAME, // 3 
			    	 AudioColumns.DATE_MODIFIED, // 4
			    	 AudioColumns.DURATION
			     };
			String selection = Audio.AudioColumns._ID+" >= 0";
			String sortOrder = Audio.AudioColumns.DATE_MODIFIED + " DESC";
			cursor = cr.query(Audio.Media.EXTERNAL_CONTENT_URI, projectionAudio, selection, null,sortOrder);
			if(cursor == null)
			{
				return 0;
			} 
	    	if(cursor.moveToFirst())
	    	{
	    		 int Audio_Data = cursor.getColumnIndex(AudioColumns.DATA); 
				 int Audio_ID = cursor.getColumnIndex(AudioColumns._ID); 
				 int Audio_Size = cursor.getColumnIndex(AudioColumns.SIZE); 
				 int Audio_duration = cursor.getColumnIndex(AudioColumns.DURATION);
				 int Audio_FileName = cursor.getColumnIndex(AudioColumns.DISPLAY_NAME);
				do{
						
						int id = cursor.getInt(Audio_ID);
						
						String path = cursor.getString(Audio_Data);
						
						long len =	cursor.getLong(Audio_Size);	
						long duration = cursor.getLong(Audio_duration);
						String fileName = cursor.getString(Audio_FileName);
						HashMap<String, Object> mapFile = new HashMap<String, Object>();
						File f = new File(path);
						
						// There is no existence check. File.length returns 0 for a missing file,
						// so a missing file is skipped only when its stored size is also 0.
						if(len == 0)
						{
							len = f.length();
						}	
						if( len  ==0)
						{
							continue;
						}
						totleFileSize += len;
						mapFile.put("id", (long)id);
						mapFile.put("fileIcon", 2);
						mapFile.put("fileName", fileName);
						mapFile.put("filePath",  path );
						mapFile.put("lastModifiedTime", GetFileTimeByLong(f.lastModified()));
						// DURATION is in milliseconds, and getTimeFormat turns it into hh:mm:ss.
						mapFile.put("duration", getTimeFormat(duration));
						mapFile.put("fileSize", GetFileSizeByStr(len));
						audioList.add(mapFile);
					
				 }while(cursor.moveToNext());
	    	}
    	}
    	finally
    	{
	    	if(cursor != null)
	    	{
		    	cursor.close();
		    	cursor = null;
	    	}
    	}
		return totleFileSize;
    	
    			
    }
	//获取所有视频文件
	public static long AddVideoMap(List<Map<String, Object>> videoList, ContentResolver cr)
    {
		long totleFileSize = 0;
    	Cursor cursor = null;
    	// Row handling matches AddAudioMap, with icon 3 and exceptions likewise left to the
    	// caller.
    	try
    	{
			String[] projectionVideo = new String[] {
		    	 VideoColumns._ID, // 0
		    	 VideoColumns.DATA, // 1
		    	 VideoColumns.SIZE, // 2
		    	 VideoColumns.DISPLAY_NAME, // 3 
		    	 VideoColumns.DATE_MODIFIED, // 4
		    	 VideoColumns.DURATION
		    };
			String selection = Video.VideoColumns._ID+" >= 0";
			String sortOrder = Video.VideoColumns.DATE_MODIFIED + " DESC";
			cursor = cr.query(Video.Media.EXTERNAL_CONTENT_URI, projectionVideo, selection, null,sortOrder);
			if(cursor == null)
			{
				return 0;
			} 
	    	if(cursor.moveToFirst())
	    	{
	    		 int Video_Data = cursor.getColumnIndex(VideoColumns.DATA); 
				 int Video_ID = cursor.getColumnIndex(VideoColumns._ID); 
				 int videoSize = cursor.getColumnIndex(VideoColumns.SIZE);
				 int videoName = cursor.getColumnIndex(VideoColumns.DISPLAY_NAME);
				 int videoDuration = cursor.getColumnIndex(VideoColumns.DURATION);
				do{
						int id = cursor.getInt(Video_ID);
						String path = cursor.getString(Video_Data);
						long len = cursor.getLong(videoSize);
						String fileName = cursor.getString(videoName);
						long duration = cursor.getLong(videoDuration);
						HashMap<String, Object> mapFile = new HashMap<String, Object>();
						File f = new File(path);
						
						if(len == 0)
						{
							len = f.length();
						}						
						if( len  ==0)
						{
							continue;
						}
						totleFileSize += len;
						mapFile.put("id", (long)id);
						mapFile.put("fileIcon", 3);
						mapFile.put("fileName", fileName);
						mapFile.put("filePath",  path );
						mapFile.put("lastModifiedTime", GetFileTimeByLong(f.lastModified()));
						mapFile.put("fileSize", GetFileSizeByStr(len));
						mapFile.put("duration", getTimeFormat(duration));
						videoList.add(mapFile);
					
				 }while(cursor.moveToNext());
				
	    	}
    	}
    	finally
    	{
	    	if(cursor != null)
	    	{
		    	cursor.close();
		    	cursor = null;
	    	}
    	}
		return totleFileSize;
    }
	//文档
	public static long AddDocMap(List<Map<String, Object>> docList, ContentResolver cr)
    {
    	
		long fileSize = 0;
		Cursor cursor = null;
		try
		{
		   	// Keeps rows that match either a listed numeric format code or a listed MIME type, and
		   	// drops any path containing the excluded folder name.
		   	String selection = "_id >= 0 and ( format = 12292 or format = 47747 or format = 47749 or format = 47750"
		   			+ " or mime_type = 'application/zip' or mime_type = 'other/RAR' or mime_type = 'other/ZIP'"
		   			+ " or mime_type = 'other/DOCX' or mime_type = 'other/XLSX' or mime_type = 'other/PPTX'"
		   			+ " or mime_type = 'other/UMD' or mime_type = 'application/pdf' or mime_type = 'other/EPUB')"
		   			+ " and _data NOT LIKE '%.TXSafeBox%'";

		  	String sortOrder = MediaColumns.DATE_MODIFIED + " DESC";
		  	// The query uses the shared projectionOther, so the column positions below follow that
		  	// array.
		  	cursor = cr.query(OHTER_FILE_URI, projectionOther, selection, null, sortOrder);
		  	if(cursor == null)
		  	{
		  		return 0;
		  	}
		  	
		  	if(cursor.moveToFirst())
	    	{
	    		 int Image_Data = cursor.getColumnIndex(projectionOther[0]); 
	    		 int Image_Size = cursor.getColumnIndex(projectionOther[1]); 
				 int Image_Mime = cursor.getColumnIndex(projectionOther[2]);
				 int Image_Time = cursor.getColumnIndex(projectionOther[3]);
				 int Image_MediaType = cursor.getColumnIndex(projectionOther[4]);
				 int Image_ID = cursor.getColumnIndex(projectionOther[6]);
				 
				 File file = null;
				 do
				 {
					 file = new File(cursor.getString(Image_Data));
					 if(! file.exists())
					{
						continue;
					}
		    		String strPath;
		    		long  len;
		    	 	len = cursor.getLong(Image_Size);
		    	 	if( len  ==0)
					{
						continue;
					} 
		    		HashMap<String, Object> mapFile = new HashMap<String, Object>();
		    		strPath = cursor.getString(Image_Data);
		    		mapFile.put("id", cursor.getLong(Image_ID));
		    		// Every row gets icon 4, even where getFileType would give a name such as
		    		// a.pdf category 10.
		    		mapFile.put("fileIcon", 4);
		    		mapFile.put("fileName", computeDisplayName(strPath));
		    		mapFile.put("filePath",  cursor.getString(Image_Data));
		    		// DATE_MODIFIED is in seconds, hence the multiplication by 1000, as in
		    		// AddAPKMap.
		    		mapFile.put("lastModifiedTime", GetFileTimeByLong(cursor.getLong(Image_Time)*1000));
		    		mapFile.put("fileSize", GetFileSizeByStr(len));
		    			fileSize += len;
		    		docList.add(mapFile);
					
				 }while(cursor.moveToNext());
				
	    	}
		}
		catch(Exception e)
		{
			
		}
		finally
		{	
			if(cursor!= null )
	 		{
				cursor.close();	
			}
		}
		return fileSize;
    }

	/**
	 * Fetches the media store's micro thumbnail by image row id. RGB_565 stores 2 bytes per pixel
	 * against 4 for ARGB_8888.
	 */
	public static Drawable getPictureIcon(String filePath, long id) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Config.RGB_565;
		Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(ContextControl.APPLICATIONCONTEXT.getContentResolver(), id, Images.Thumbnails.MICRO_KIND, opt);
		Drawable icon = new BitmapDrawable(ContextControl.APPLICATIONCONTEXT.getResources(), bitmap);
		return icon;
	}
	
	/**
	 * Decodes in two passes. The first reads only the dimensions into opt; the second decodes with
	 * a sample size of the longer side divided by 48. For 4000x3000 that is 4000/48 = 83. A side
	 * under 48 gives 0, which the decoder treats as no subsampling. Calls are serialized on the
	 * class lock.
	 */
	public synchronized static Drawable getPictureIconByFile(File file) {
		int phSize = 48;
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Config.RGB_565;
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), opt);
		opt.inJustDecodeBounds = false;
		if(opt.outWidth > opt.outHeight){
			opt.inSampleSize = opt.outWidth/phSize;
		} else {
			opt.inSampleSize = opt.outHeight/phSize ;
		}
		Bitmap b = BitmapFactory.decodeFile(file.getAbsolutePath(),opt);
		Drawable icon = new BitmapDrawable(ContextControl.APPLICATIONCONTEXT.getResources(), b);
		return icon;
	}

	public static Drawable getVideoIcon(String filePath) {
		// Builds a micro thumbnail straight from the video file, without a media-store id.
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(filePath,Video.Thumbnails.MICRO_KIND);
		Drawable icon = new BitmapDrawable(ContextControl.APPLICATIONCONTEXT.getResources(), bitmap);
		return icon;
	}
	
	/**
	 * Picks the unit by thresholds and rounds to two decimals half up. doubleValue drops trailing
	 * zeros: 500 gives "500.0B" and 1536 gives 1536/1024 = "1.5KB". The KB range runs to 1024*1000
	 * bytes rather than 1024*1024, so 1,023,999 bytes shows as "1000.0KB".
	 */
	public static String GetFileSizeByStr(long fileSize){
		double len = (double)fileSize;
		StringBuffer lenStr = new StringBuffer();
		if(len < 1024){
			BigDecimal b = new BigDecimal(len);
			lenStr.append(String.valueOf(b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()));
			lenStr.append("B");
		}
		else if(len < 1024*1000){
			double temp = len/1024;
			BigDecimal b = new BigDecimal(temp);
			lenStr.append(String.valueOf(b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()));
			lenStr.append("KB");
		}
		else if(len < 1024*1024*1000){
			double temp = len/(1024*1024);
			BigDecimal b = new BigDecimal(temp);
			lenStr.append(String.valueOf(b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()));
			lenStr.append("MB");
		}
		else{
			// 1024*1024*1024 = 1,073,741,824 still fits in an int before the double division.
			double temp = len/(1024*1024*1024);
			BigDecimal b = new BigDecimal(temp);
			lenStr.append(String.valueOf(b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()));
			lenStr.append("GB");
		}
		
		return lenStr.toString();
	}
	
	/**
	 * Returns 0 unless external storage is mounted.
	 */
	public static long getSDCardAvailable(){
		long l = 0;
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			File sdcardDir = Environment.getExternalStorageDirectory();
			StatFs sf = new StatFs(sdcardDir.getPath());
			long blockSize = sf.getBlockSize();
			long availCount = sf.getAvailableBlocks();
			// Both factors are long, so the free-byte product is computed in 64 bits.
			l = availCount * blockSize;
		}
		return l;
	}
	public static void notyfyMediaAdd(File file, Context context) {
		
		// Directories are walked depth first, calling this method once for each entry.
		if (file.isDirectory()) {
			File[] list = file.listFiles();
			for (File f : list)
				notyfyMediaAdd(f, context);
		} else {

			String type = "" ;			
			if (type.startsWith("audio/") || type.startsWith("video/")
					|| type.startsWith("image/")
					|| type.equals("application/ogg")
					|| type.equals("application/x-ogg")
					|| type.equals("application/itunes")) {
				String uriStr = file.getAbsolutePath().replaceFirst(
						".*/?sdcard", "file:///mnt/sdcard");
				
				context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
						.parse(uriStr)));
				
			}
		}

	}
	
	/**
	 * 表示一个文件被删除, 从媒体库中删除相关的记录.
	 */
	public static void notifyMediaRemove(File file, Context context) {
		 
		String type = "";
		// Uses the same rewrite without the scheme: "/sdcard/Music/a.mp3" becomes
		// "/mnt/sdcard/Music/a.mp3".
		String path = file.getAbsolutePath().replaceFirst(".*/?sdcard",
				"/mnt/sdcard");

		// This branch deletes rows from the audio, video and image tables whose path starts with
		// the given path. That also clears entries that lived beneath a deleted directory.
		if (type.equals("")) {

			String where;
			where = Audio.Media.DATA + " LIKE ?";
			context.getContentResolver().delete(
					Audio.Media.EXTERNAL_CONTENT_URI, where, new String[]{path + "%"});
			
			where = Video.Media.DATA + " LIKE ?";
			context.getContentResolver().delete(
					Video.Media.EXTERNAL_CONTENT_URI, where, new String[]{path + "%"});
			
			where = Images.Media.DATA + " LIKE ?";
			
			context.getContentResolver().delete(
					Images.Media.EXTERNAL_CONTENT_URI, where, new String[]{path + "%"});
			

		} else if (type.startsWith("audio/") || type.equals("application/ogg")
				|| type.equals("application/x-ogg")
				|| type.equals("application/itunes")) {
			// The typed branches delete only an exact path match, from the single table that fits
			// the MIME family.
			String where;
			where = Audio.Media.DATA + "=?";
			context.getContentResolver().delete(
					Audio.Media.EXTERNAL_CONTENT_URI, where, new String[]{path});
			
		} else if (type.startsWith("video/")) {
			String where;
			where = Video.Media.DATA + "=?";
			context.getContentResolver().delete(
					Video.Media.EXTERNAL_CONTENT_URI, where, new String[]{path});
			
		} else if (type.startsWith("image/")) {
			String where;
			where = Images.Media.DATA + "=?";
		
			context.getContentResolver().delete(
					Images.Media.EXTERNAL_CONTENT_URI, where, new String[]{path});
		}
	}
	/**
	 * Returns null when the path does not exist. Otherwise it returns the absolute paths actually
	 * removed, children before their parent directory.
	 */
	public static ArrayList<String> deleteFile(String filePath) {
		File file = new File(filePath);
		if (!file.exists())
			return null;

		ArrayList<String> filesDeleted = new ArrayList<String>();
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			// A null listing is treated as empty, so only the directory itself is then tried.
			for (File currentFile : files != null ? files : new File[0]) {
				if (currentFile.isDirectory()) {
					filesDeleted.addAll(deleteFile(currentFile
							.getAbsolutePath()));
				} else if (currentFile.isFile()) {
					// Each file removed inside a directory gets its media rows cleared, but no
					// full scan request.
					if (currentFile.delete()) {
						notifyMediaRemove(currentFile, ContextControl.APPLICATIONCONTEXT);
						filesDeleted.add(currentFile.getAbsolutePath());
					}
				}
			}
			// File.delete fails on a directory that still has entries, so the directory is removed
			// only if every child went. Each removed directory, including nested ones reached by
			// recursion, sends a whole-storage scan request.
			if (file.delete()) {
				notifyMediaRemove(file, ContextControl.APPLICATIONCONTEXT);
				systemScan();
				filesDeleted.add(file.getAbsolutePath());
			}
		} else if (file.isFile()) {
			if (file.delete()) {
				notifyMediaRemove(file, ContextControl.APPLICATIONCONTEXT);
				systemScan();
				filesDeleted.add(file.getAbsolutePath());
			}
		}
		return filesDeleted;
	}
	
	/**
	 * Note the argument order, new path first. Returns true only when the rename on disk succeeds;
	 * it refuses when the source is missing or the target already exists.
	 */
	public static boolean renameFile(String newFilePath, String oldFilePath, ContentResolver cr) {
	     File file = new File(oldFilePath);
	     File newFile = new File(newFilePath);
	     
	     if(file.exists()&&!newFile.exists())
	     {
	    	 if(file.renameTo(newFile))
	    	 {
	    		 //更新系统库
	    		 int fileType = getFileType(newFile.getName());
	    		 Uri uri = null;
	    		 switch(fileType){
	    		 	case 0:
	    		 		uri = OHTER_FILE_URI;
	    		 		break;
	    		 	case 1:
	    		 		uri = Images.Media.EXTERNAL_CONTENT_URI;
	    		 		break;
	    		 	case 2:
	    		 		uri = Audio.Media.EXTERNAL_CONTENT_URI;
	    		 		break;
	    		 	case 3:
	    		 		uri = Video.Media.EXTERNAL_CONTENT_URI;
	    		 		break;
	    		 }
	    		 ContentValues values = new ContentValues();
	    		 // Rewrites both the display name and the path on the row whose _data equals the
	    		 // old path.
	    		 values.put(MediaColumns.DISPLAY_NAME, newFile.getName());//change filename
	    		 values.put(MediaColumns.DATA, newFilePath);//change path
	    		 // 其它类型的文件没有对应的媒体库表
	    		 if (uri != null) {
	    			 ContextControl.APPLICATIONCONTEXT.getContentResolver().update(uri, values, "_data=?", new String[]{oldFilePath});
	    		 }
	    		 fileScan(file.getAbsolutePath());
	    		 fileScan(newFile.getAbsolutePath());
	             return true;
	    	 }
	     } else if(newFile.exists())
	     {
	    	 return false;
	     }
	     
	     return false;
	}
    /**
     * Returns the text after the last '/'. For example, "/a/b/c.apk" gives "c.apk", a name with no
     * slash is returned whole, a trailing slash gives "", and null gives "".
     */
    private static String computeDisplayName(String data) {
        String s = (data == null) ? "" : data.toString();
        int idx = s.lastIndexOf('/');
        if (idx >= 0)
        {
            s = s.substring(idx + 1);
        }
        return s;
	}
    /**
     * Returns the index of the first row in mFileExtension holding the extension, ignoring case,
     * or -1 for no extension or an unknown one. "Photo.JPG" gives ".JPG", which matches row 1.
     * ".mpg" appears in the audio row, which is checked before the video row, so "x.mpg" gives 2.
     */
    public static int getFileType(String fileName)
    {
        Matcher m = mFileTypePattern.matcher(fileName);
        int nInsertIndex = -1;
      	int size = mFileExtension.length;
      	int j;
      	if(m.find())
      	{
          	for(j = 0; j < size; j++)
          	{
          		if(isInStringArray(m.group(0), mFileExtension[j]))
          		{
          			nInsertIndex = j;
          			break;
          		}
          	}

      	}

  		return nInsertIndex;
    }
    /**
     * Every value getFileType can return, -1 through 10, has a case, so the label is never null
     * for its results.
     */
    public static String getFileTypeStr(String fileName){
    	String type = null;
    	switch(getFileType(fileName)){
    	case 0:
    		type = "APK安装包";
    		break;
    	case 4:
    		type = "普通文本";
    		break;
    	case 5:
    		type = "word文档";
    		break;
    	case 6:
    		type = "xls文件";
    		break;
    	case 7:
    		type = "ppt演示文件";
    		break;
    	case 8:
    		type = "电子书";
    		break;
    	case 9:
    		type = "压缩包";
    		break;
    	case 3:
    		type = "视频文件";
    		break;
    	case 2:
    		type = "音频文件";
    		break;
    	case 1:
    		type = "图片";
    		break;
    	case -1:
    		type = "其它类型";
    		break;
    	case 10:
    		type = "pdf阅读文档";
    		break;
    	}
    	return type;
    }
    
	public static String GetFileTimeByLong(long time ) 
    {
		// A new formatter is built on each call because SimpleDateFormat is not thread-safe. The
		// pattern puts two spaces between date and time, and the default time zone applies.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd  HH:mm");
	    Calendar cal = Calendar.getInstance();
	    cal.setTimeInMillis(time);
	    return sdf.format(cal.getTime());
	}
	//将获取的时间换算为hh:mm:ss
	public static String getTimeFormat(long millisTime)
	{
		 // Anything under one second, including 0, is reported as one second.
		 if (millisTime < 1000)
		 {
			 return "00:00:01";
		 }
		 // Divides by 3600, then 60, then 1, emitting each quotient padded to two digits.
		 // 3,725,000 ms gives 3725 s, which becomes 01, then a remainder of 125 gives 02, then a
		 // remainder of 5 gives 05, for "01:02:05". Hours above 99 print three digits.
		 long l = millisTime / 1000;
		 long factor = 60 * 60;
		 String strDate = "";
		 while (true) {
		 if (l / factor < 10)
		 strDate += "0";
		 strDate += String.valueOf(l / factor);
		 l %= factor;
		 factor /= 60;
		 if (factor == 0)
		 break;
		 strDate += ":";
		 }
		 return strDate;
	}
	
	  
	//判断文件类型
    public static String getExtension(String filename) {
        // Returns the lowercase text after the last dot, without the dot. "a.B.TXT" gives "txt"
        // and ".bashrc" gives "bashrc". It returns "" for null, empty, no dot or a trailing dot.
        if( (null != filename) && (filename.length() > 0) ){
            int i = filename.lastIndexOf(".");
            if( (i > -1) && (i < (filename.length() - 1)) ){
                return filename.substring(i + 1).toLowerCase();
            }
        }
        return "";
    } 
   
	   public static String getMimeTypeByExtension(String fileExtension){
		   
	        // Expects an extension without the leading dot, as getExtension returns; gives null
	        // for an unknown extension.
	        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();

	        String mimeType = mimeTypeMap.getMimeTypeFromExtension(fileExtension);
	        
	        return mimeType;
	    }


	
	/**
	 * 复制单个文件
	 * 
	 * @param oldPath
	 *            String 原文件路径
	 * @param newPath
	 *            String 复制后路径
	 */
	public static void copyFile(String oldPath, String newPath)
			throws IOException {
		InputStream inStream = null;
		FileOutputStream fs = null;
		int bytesum = 0;
		int byteread = 0;
		File oldfile = new File(oldPath);
		// A missing source returns silently without creating the destination.
		if (oldfile.exists()) { // 文件存在时
			inStream = new FileInputStream(oldPath); // 读入原文件
			try {
				// Opening the output creates or truncates newPath.
				fs = new FileOutputStream(newPath);
				byte[] buffer = new byte[4 * 1024];

				while ((byteread = inStream.read(buffer)) != -1) {
					bytesum += byteread; // 字节数 文件大小
					fs.write(buffer, 0, byteread);
				}
			} finally {
				// The nested finally closes the input even if closing the output throws.
				try {
					if (fs != null) {
						fs.close();
					}
				} finally {
					inStream.close();
				}
			}
		}
	}

	/**
	 * 利用递归获得指定文件夹的大小和
	 */
	public static long getDirectorySize(File f) throws IOException {
		// Sums file lengths recursively. When listFiles gives null, as for a plain file or an
		// unreadable directory, it returns that path's own length.
		long size = 0;
		File flist[] = f.listFiles();

		if (flist != null) {
			for(int i=0,length=flist.length; i<length; i++) {
				if (flist[i].isDirectory()) {
					size += getDirectorySize(flist[i]);
				} else {
					size += flist[i].length();
				}
			}
		} else {
			size = f.length();
		}
		return size;
	}
	
	/**
	 * Same sum for a path string; subdirectories go through the File overload.
	 */
	public static long getDirectorySize(String fp) throws IOException {
		long size = 0;
		File f = new File(fp);
		File flist[] = f.listFiles();

		if (flist != null) {
			for(int i=0,length=flist.length; i<length; i++) {
				if (flist[i].isDirectory()) {
					size += getDirectorySize(flist[i]);
				} else {
					size += flist[i].length();
				}
			}
		} else {
			size = f.length();
		}
		return size;
	}

	/**
	 * A missing path counts as 0 and an unlistable directory adds nothing, rather than
	 * contributing the directory entry's own length.
	 */
	public static long getFileSize(String path){
		long size = 0L ;
		File file = new File(path);
		if(file.exists()){
			if(file.isDirectory()){
				File[] files = file.listFiles();
				if(files != null) {
					for(File currentFile : files){
						size += getFileSize(currentFile.getAbsolutePath());
					}
				}
			}
			else{
				size += file.length();
			}
		}
		return size;
	}
	
	 /**
	  * Linear, case-insensitive search; str must not be null. getFileType passes the matched
	  * extension with its dot, which matches how the table entries are written.
	  */
	 public static boolean isInStringArray (String str, String[] strArray)
	 {
			
      	 for(int i = 0; i < strArray.length; i++)
      	 {
      	 	if(str.equalsIgnoreCase(strArray[i]))
      	 	{
      	 		return true;
      	 	}
      	 }
      return false;
     }
}
