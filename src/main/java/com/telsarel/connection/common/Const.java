/*
 * Holds the app-wide constants: the socket port, intent actions for broadcasts, the hotspot SSID
 * prefix, transfer state codes, database names and path, file category codes and the external
 * storage root. The file storage root is built once, when the class is first loaded, from the
 * external storage directory plus two fixed subfolders. Two separate sets of integer codes exist:
 * INTENT_ values key ResultList's per-category lists and counts, while FILE_TYPE_ values classify
 * single files.
 */
package com.telsarel.connection.common;

import android.os.Environment;

/**
 * 常量数据
 */
public class Const {
	// 端口号
	public static final int port = 8880;

	// 当前apk包名
	public static final String PACKAGE_NAME = "com.android.wifi_ap";
	/**
	 * Intent action strings are compared exactly by receivers, so changing one requires changing
	 * every sender and receiver together.
	 */
	public static final String INTENT_EXCEPTION = "com.android.wifi_ap.exception";

	// 广播
	public static final String INTENT_FILE_BROADCAST = "intent.action.FRESH_PROGRESS";
	public static final String INTENT_FLOATING_BROADCAST = "intent.action.FLOATING";
	public static final String INTENT_CANCEL_BROADCAST = "intent.action.CANCEL";
	
	// WIFI热点SSID前缀
	public static final String SSID = "TOLA_";

	/**
	 * State codes are plain ints, not ordered by step; STATE_FINISHED is 3 and STATE_CONNECTING is
	 * 4, so compare them only for equality.
	 */
	public static final int STATE_NORMAL = 0; // 正常状态
	public static final int STATE_LOADING = 1;
	public static final int STATE_SUCCESSFUL = 2;

	public static final int STATE_CONNECTING = 4;
	public static final int STATE_FINISHED = 3;

	// 数据库
	public static final String DATABASE_NAME = "FastConnect.db";
	/**
	 * Absolute directory built from the package name above; it must match the package under which
	 * the database is created.
	 */
	public static final String DATABASE_PATH = "/data/data/com.android.wifi_ap/databases/";
	public static final String DATABASE_LOG_NAME = "DeliverRecord.db";

	// 选择文件的类别
	public static final int INTENT_APP = 0;
	/**
	 * These four values, 0 to 3, are the type keys every ResultList switch uses; any other value
	 * falls through its switch.
	 */
	public static final int INTENT_PHOTO = 1;
	public static final int INTENT_MEDIA = 2;
	public static final int INTENT_FILE = 3;

	// ファイルの種類
	public static final int FILE_TYPE_APP = 0;// ファイルの種類（アプケーション）

	public static final int FILE_TYPE_PHOTO = 1;// ファイルの種類（写真）

	public static final int FILE_TYPE_AUDIO = 2;// ファイルの種類（オーディオ）

	public static final int FILE_TYPE_VIDEO = 3;// ファイルの種類（ビデオ）

	public static final int FILE_TYPE_NORMAL = 4;// ファイルの種類（一般ファイル）

	public static final int FILE_TYPE_WORD = 5;// ファイルの種類（ワード文書）

	public static final int FILE_TYPE_XLS = 6;// ファイルの種類（XLSファイル）
	
	public static final int FILE_TYPE_PPT = 7;//ファイルの種類（PPTファイル）
	
	public static final int FILE_TYPE_EBOOK = 8;//ファイルの種類（ebookファイル）
	
	public static final int FILE_TYPE_RAR = 9;//ファイルの種類（RARファイル）
	
	public static final int FILE_TYPE_PDF = 10;//ファイルの種類（PDFファイル）
	
	/**
	 * Only this file type code is negative, which marks a file that matches none of the known
	 * categories.
	 */
	public static final int FILE_TYPE_OTHER = -1;//ファイルの種類（その他）

	// 储存根目录
	public static final String FILE_STORE_PATH = Environment
			.getExternalStorageDirectory().toString()
			+ "/tola"
			+ "/图乐速递/";
}
