/*
 * Plain holder for one scanned media file: type, path, size and modification time.
 */
package com.tencent.picscanner;

public class MediaItemInfo {
	public int mType;
	public String mFilePath;//文件路径
	public long mFileSize;
	public long mModifyDate;//最近修改时间 
}
