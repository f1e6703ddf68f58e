/*
 * Manages the SQLite database of one account, stored in the app's database directory under a name
 * ending in _accountsData.db. getInstance keeps a single helper built from the first account id it
 * sees. The opened SQLiteDatabase is held in a static field, so both the helper and the handle
 * survive across callers until closeDatabase clears the helper and closes the handle.
 * getWritableDatabase reuses that handle while it is open and writable. Otherwise it opens the
 * file, creates all tables on a version-0 database and stamps the requested version.
 */
package com.telsarel.gallery3d.provider.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.telsarel.gallery3d.app.TLog;

/**
 * <h3>账号登录数据库</h3><br>
 */
public class LoginAccountsData {

	public static LoginAccountsData getInstance(Context context,
			String accountId) {

		// An instance built for one account id is returned for any later id until closeDatabase
		// resets it.
		if (LoginAccountsData.album == null)
			LoginAccountsData.album = new LoginAccountsData(context, accountId);

		return LoginAccountsData.album;

	}

	private LoginAccountsData(Context context, String accountId) {
		this.dbName = accountId + "_accountsData.db";
		this.context = context;
	}

	/**
	 * 对数据库进行关闭操作
	 */
	public static void closeDatabase() {
		
		LoginAccountsData.album = null;
		try {
			// The static handle is closed but left non-null, so getWritableDatabase later sees
			// isOpen false and reopens. If nothing was opened yet, the resulting exception is
			// caught and printed.
			LoginAccountsData.database.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 创建所有的表
	 * 
	 * @param db
	 */
	private void createTables(SQLiteDatabase db) {
		// A failing statement skips the rest, but the exception is only printed, so the caller
		// still sets the version.
		try {
			db.execSQL(SqlSchema.userTableSql);
			db.execSQL(SqlSchema.albumTableSql);
			db.execSQL(SqlSchema.albumUserTableSql);
			db.execSQL(SqlSchema.actionTableSql);
			db.execSQL(SqlSchema.photoTableSql);
			db.execSQL(SqlSchema.fansIdolTableSql);
			db.execSQL(SqlSchema.albumUserIndexSql);
			db.execSQL(SqlSchema.userIndexSql);
			db.execSQL(SqlSchema.uploadDownloadTableSql);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 数据库降级处理，未执行操作
	 * 
	 * @param db
	 * @param oldVersion
	 * @param version
	 */
	private void onDowngrade(SQLiteDatabase db, int oldVersion, int version) {

	}

	/**
	 * 打开数据库的时候在控制台显示log
	 * 
	 * @param db
	 */
	private void onOpen(SQLiteDatabase db) {
		TLog.v("LoginAccountsData", "opened database ");
	}

	/**
	 * 数据库升级操作，未执行操作
	 * 
	 * @param db
	 * @param oldVersion
	 * @param version
	 */
	private void onUpgrade(SQLiteDatabase db, int oldVersion, int version) {

	}

	/**
	 * 判断账号对应的数据库文件是否存在
	 * 
	 * @param context
	 * @param dbName
	 * @return 数据库文件是否存在
	 */
	public static boolean databaseExists(Context context, String dbName) {
		// Appends the same suffix the constructor uses, so passing an account id checks the file
		// that openOrCreateDatabase would create for it.
		return context.getDatabasePath(dbName + "_accountsData.db")
				.exists();
	}

	/**
	 * 删除所有的表格
	 * 
	 * @param db
	 */
	private void dropTables(SQLiteDatabase db) {
		db.execSQL("drop table if exists user ; ");
		db.execSQL("drop table if exists album ; ");
		db.execSQL("drop table if exists album_user ; ");
		db.execSQL("drop table if exists action ; ");
		db.execSQL("drop table if exists photo ; ");
		db.execSQL("drop table if exists fans_idol_list ; ");
		db.execSQL("drop table if exists upload_download_table ; ");
		db.execSQL("drop index if exists album_user.album_uid");
		db.execSQL("drop index if exists user.uid");
	}

	public synchronized SQLiteDatabase getWritableDatabase(int version) {
		if (LoginAccountsData.database != null) {
			if (LoginAccountsData.database.isOpen() == false) {
				LoginAccountsData.database = null;
			} else if (LoginAccountsData.database.isReadOnly()) {
			} else {
				return LoginAccountsData.database;
			}
		}

		// opening belongs to the instance while database is static. The flag rejects a call that
		// reenters this method before it finishes.
		if (opening) {
			throw new IllegalStateException(
					"getWritableDatabase called recursively");
		}
		boolean success = false;
		SQLiteDatabase db = null;
		try {
			opening = true;
			if (this.dbName == null) {
				db = SQLiteDatabase.create(null);
			} else {
				db = context.openOrCreateDatabase(this.dbName, Context.MODE_PRIVATE,
						null);
			}
			int currentVersion = db.getVersion();
			if (currentVersion != version) {
				try {
					// The provider passes 1. A new file at version 0 has its tables dropped and
					// created. Any other differing version only gets the empty onUpgrade or
					// onDowngrade, and is then set to 1.
					if (currentVersion == 0) {
						dropTables(db);
						createTables(db);
					} else {
						if (currentVersion > version) {
							onDowngrade(db, currentVersion, version);
						} else {
							onUpgrade(db, currentVersion, version);
						}
					}
					db.setVersion(version);
				} catch (Throwable e) {
					success = false;
					throw e;
				}
			}
			onOpen(db);
			success = true;
		} finally {
			opening = false;
			if (success) {
				if (LoginAccountsData.database != null) {
					try {
						LoginAccountsData.database.close();
					} catch (Exception e) {
					}
				}
				LoginAccountsData.database = db;
			} else {
				if (db != null)
					db.close();
			}
		}
		return db;
	}

	private String dbName;
	private Context context;
	private static LoginAccountsData album;

	private static SQLiteDatabase database = null;
	private boolean opening = false;
}
