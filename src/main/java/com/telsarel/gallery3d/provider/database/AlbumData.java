/*
 * Keeps one shared handle to the album cache database, the file cache.data in cachePath, and
 * builds or rebuilds its tables by version number. getInstance hands out a single instance.
 * Callers reach the database through getWritableDatabase, which reuses the cached handle while the
 * folder and file exist and the handle is open and writable, and otherwise opens a new one. On a
 * version mismatch it drops and recreates tables before stamping the new version. The opening flag
 * rejects reentrant calls.
 */
package com.telsarel.gallery3d.provider.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.telsarel.gallery3d.app.TLog;
import com.telsarel.gallery3d.data.MediaSet;

import java.io.File;

/**
 * 相册数据库
 */
public class AlbumData {

	public static AlbumData getInstance(Context context, String name,
			SQLiteDatabase.CursorFactory factory) {
		// Later calls return the first instance, whatever context, name or factory they pass.
		if (AlbumData.album == null)
			AlbumData.album = new AlbumData(context, name, factory);
		return AlbumData.album;
	}

	public AlbumData(Context context, String name, SQLiteDatabase.CursorFactory factory) {
		this.context = context;
		this.name = name;
	}

	/**
	 * 创建数据库相应表格
	 * 
	 * @param db
	 */
	private void createTables(SQLiteDatabase db) {
		try {
			db.execSQL(AlbumConst.CREATE_ALBUM_TABLE);
			db.execSQL(AlbumConst.CREATE_MERGE_ALBUM_TABLE);
			db.execSQL(AlbumConst.CREATE_THUMB_TABLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 数据库降级，删除后重建表格
	 * 
	 * @param db
	 * @param oldVersion
	 * @param newVersion
	 */
	private void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// thumb_table is not in the drop list, so its rows survive a version change, and
		// createTables' if not exists leaves it as it is.
		db.execSQL("drop table if exists album_table ; ");
		db.execSQL("drop table if exists merge_album_table ; ");
		db.execSQL("drop table if exists upload_download_table ; ");
		// 删除之后重新建表
		recreateTables(db);
	}

	/**
	 * 表格打开
	 * 
	 * @param db
	 */
	private void onOpen(SQLiteDatabase db) {
		TLog.v(TAG, "opened database ");
	}

	/**
	 * 表格更新
	 * 
	 * @param db
	 * @param oldVersion
	 * @param newVersion
	 */
	private void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Same steps as onDowngrade, so a version change in either direction rebuilds the same
		// tables.
		db.execSQL("drop table if exists album_table ; ");
		db.execSQL("drop table if exists merge_album_table ; ");
		db.execSQL("drop table if exists upload_download_table ; ");
		// 删除之后重新建表
		recreateTables(db);
	}

	// 重新建表
	private void recreateTables(SQLiteDatabase db) {
		createTables(db);
	}

	// 删除表格
	private void dropTables(SQLiteDatabase db) {
		db.execSQL("drop table if exists album_table ; ");
		db.execSQL("drop table if exists merge_album_table ; ");
		db.execSQL("drop table if exists upload_download_table ; ");
	}

	public synchronized SQLiteDatabase getWritableDatabase(int version) {
		 // 相册缓存数据库文件夹
		File dbFolder = new File(cachePath);
		
		// A missing folder or file means the cached handle is not reused, and the file is opened
		// again below.
		if(!dbFolder.exists())
		{   // 把文件夹建立在sd卡上
			dbFolder.mkdirs();
			database = null;
		}
		// 把数据库文件建立在sd卡
		String dbPath = cachePath
				+ "cache.data";
		File dbFile = new File(dbPath);
		if(!dbFile.exists())
		{
			database = null;
		}

		// A read-only handle falls through to a reopen, and is closed once the new one opens
		// successfully.
		if (database != null) {
			if (database.isOpen() == false) {
				database = null;
			} else if (database.isReadOnly()) {
			} else {
				return database;
			}
		}

		if (opening) {
			throw new IllegalStateException(
					"getWritableDatabase called recursively");
		}
		boolean success = false;
		SQLiteDatabase db = null;
		try {
			opening = true;
			// name only decides between an in-memory database and the file; its text never enters
			// the path.
			if (name == null) {
				db = SQLiteDatabase.create(null);
			} else {
				// 打开或创建数据库
				db = SQLiteDatabase.openOrCreateDatabase(cachePath
						+ "cache.data", null);
			}
			// 获取到数据库版本号
			int currentVersion = db.getVersion();
			if (currentVersion != version) {
				try {
					// Version 0 marks a new file, which gets a drop and a create. The provider
					// passes 9, so a file stored at 5 goes through onUpgrade and one at 10 through
					// onDowngrade; each is then set to 9.
					if (currentVersion == 0) {
						// 删除数据库表格
						dropTables(db);
						// 重新建表
						createTables(db);
					} else {
						if (currentVersion > version) {
							// 如果数据库版本高，重建数据表格
							onDowngrade(db, currentVersion, version);
						} else {
							// 如果数据库版本低，升级数据库
							onUpgrade(db, currentVersion, version);
						}
					}
					// 设置数据库版本
					db.setVersion(version);
				} catch (Throwable e) {
					success = false;
					throw e;
				}
			}
			onOpen(db);
			success = true;
		} finally {
			// 成功则保存数据库，失败则关闭
			opening = false;
			if (success) {
				if (database != null) {
					try {
						database.close();
					} catch (Exception e) {
					}
				}
				database = db;
			} else {
				if (db != null)
					db.close();
			}
		}
		return db;
	}
	// 日志标签
	private final String TAG = "AlbumData";
	private Context context;
	private String name;
	private static AlbumData album;
	private boolean opening = false;
	public static String cachePath = MediaSet.tolaDir
			+ "/Cache/";

	private SQLiteDatabase database = null;
}
