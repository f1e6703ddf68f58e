/*
 * Java entry points into the picscanner native library, which is loaded once when the class
 * initializes. They scan folders for media, read JPEG orientation, and return file times and item
 * counts. The scan calls take a scanType bit mask built from the TYPE_ constants.
 */
package com.tencent.picscanner;

import com.telsarel.gallery3d.app.TLog;
import com.telsarel.gallery3d.data.FolderListManager;

public class JniUtil {
	private static final String TAG = "JniUtil";
	public static final int TYPE_FOLDER = 0x01;
	public static final int TYPE_IMAGE = 0x01<<1;
	public static final int TYPE_VIEDO = 0x01<<2;
	/**
	 * 0x20<<5 equals 1024.
	 */
	public static final int MINSIZE = 0x20<<5;
	
	static {
		System.loadLibrary("picscanner");

	}

	/**
	 * 获取 JPG 图片的方向
	 * @param filePath 文件路径
	 */
	public static native int getJpgOrientation(String filePath);

	/**
	 * 扫描文件夹(获取文件夹列表，图片列表)
	 * @param folderPath 扫描起始文件夹(一般是 "/sdcard") 
	 * @param nMinItemSize 文件大小
	 */
	public static native ScanResult scanFolder(String folderPath, int scanType, int nMinItemSize);
	/**
	 * 扫描所有加密的文件
	 * @param folderPath 扫描起始文件夹 (一般是 "/sdcard")
	 */
	public static native ScanResult scanSafeBoxFolder(String folderPath, int scanType);

	public static native boolean isHaveMedia(String folderPath, int scanType, int nMinItemSize);
	
	/**
	 * 获取文件的最后修改时间
	 * @param filePath 文件路径
	 */
	public static native long getFileLastModTime(String filePath);
	
	/**
	 * 获取文件数量
	 * @param folderPath 扫描起始文件夹
	 */
	public static native int getItemCount(String folderPath, int scanType);
	
	/**
	 * Keeps only the image and video bits of nFlag and drops the folder bit and any other bits.
	 * For example, 7 (folder|image|video) becomes 6.
	 */
	public static int getScanType(int nFlag) {
		int nRet = 0;
		if ((nFlag&TYPE_IMAGE) > 0) {
			nRet |= TYPE_IMAGE;
		}
		if ((nFlag&TYPE_VIEDO) > 0) {
			nRet |= TYPE_VIEDO;
		}
		return nRet;
	}
	
	/**
	 * Times one native scan of the camera folder and 1000 orientation reads of a single file, and
	 * logs the elapsed milliseconds for each.
	 */
	public static void test(){

		long startTime = System.currentTimeMillis();
		JniUtil.scanFolder(FolderListManager.externalRoot+"/dcim/camera", 7, 1024);
		TLog.i(TAG, "scanresult time = "+(System.currentTimeMillis() - startTime));
		
		String filePath = FolderListManager.externalRoot+"/dcim/camera/20121001_103049.jpg";

		startTime = System.currentTimeMillis();
		for (int i = 0; i < 1000; i++) {
			JniUtil.getJpgOrientation(filePath);
		}
		TLog.i(TAG, "orientation time = "+(System.currentTimeMillis() - startTime));
	}

}
