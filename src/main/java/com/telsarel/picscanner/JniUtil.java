/*
 * Static bridge to the native picscanner library, which is loaded when the class is initialized.
 * Every method is native, so its behaviour lives in that library.
 */
package com.telsarel.picscanner;

import java.util.ArrayList;

public class JniUtil {
	static {
		System.loadLibrary("picscanner");
	}

	public static native String stringFromJNI();

	public static native ArrayList scanFolder(String strfolderpath, int imgCount);

	public static native ArrayList getPicFolder(String strfolderpath);

	public static native int getPicCount();

	public static native int getFileCount();
	
	public static native long getFileLastModTime(String folder);
	
	public static native int getJpgOrientation(String path) ;
}
