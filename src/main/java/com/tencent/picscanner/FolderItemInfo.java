/*
 * Plain holder for one scanned folder's path and modification time.
 */
package com.tencent.picscanner;

public class FolderItemInfo {
	public String mFilePath;//文件路径 
	public long mModifyDate;//最近修改时间 
}
