/*
 * Keeps the local user's name and MAC address in static fields, set once through initApp, and
 * makes sure the app's storage folder exists. Because the fields are static, every FastConnectApp
 * instance reads the same values. getMyName returns null until initApp has run.
 */
package com.telsarel.connection.common;

import java.io.File;

/**
 * 本クラスは当アプリケーションアプリのマイネームなどの情報を保持するクラス
 */
public class FastConnectApp {
	private static FastConnectApp instance = null;
	private static String myName = null;
	private static String myMacAddress = null;

	public static FastConnectApp getInstance() {
		// The single instance is created lazily on the first call, with no locking.
		if (instance == null) {
			instance = new FastConnectApp();
		}
		return instance;
	}

	/**
	 * アプリの初期の時に呼び出される、ユーザネームを保存する
	 */
	public void initApp(String userName, String macAdress) {
		myName = userName;
		myMacAddress = macAdress;
	}

	/**
	 * 保存先のフォルダがあるかどうかを調べに行きます。なければ作る
	 */
	public static void checkFilePath() {
		File checkFile = new File(Const.FILE_STORE_PATH);
		// mkdirs also creates missing parent folders; its boolean result is ignored, so a failed
		// creation goes unnoticed here.
		if (!checkFile.exists()) {
			checkFile.mkdirs();
		}
	}

	public static String getMyMacAdress() {
		return myMacAddress;
	}

	public String getMyName() {
		return myName;
	}
}
