/*
 * Exposes the per-account SQLite database held by LoginAccountsData as a content provider. A
 * static accountsData field caches the helper for all instances. ensureDatabase fills that field
 * only when the static field b it reads is non-null, so onCreate may leave it empty; each
 * operation then retries, and gives up with -1 or null. Table names and selections come from
 * SqlArguments built from the URI. Delete, insert and update notify observers only after they
 * succeed, while bulkInsert notifies in any case. releaseDatabase clears both caches so that the
 * next call opens a fresh helper.
 */
package com.telsarel.gallery3d.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.telsarel.gallery3d.provider.database.LoginAccountsData;
import com.tencent.Ttauth.TencentWeiboOpen;

/**
 * 
 * 账号登录的内容提供者 <br>
 */
public class LoginAccountsProvider extends ContentProvider {

	
	// 释放并关闭当前账号的数据库
	public static void releaseDatabase() {
		// Clearing this field forces the next operation through ensureDatabase. closeDatabase also
		// drops the singleton, so getInstance builds a new helper whose file name comes from the
		// value of b at that time.
		LoginAccountsProvider.accountsData = null;
		LoginAccountsData.closeDatabase();
	}

	private void ensureDatabase() {
		// 用当前用户的ID获取已有的数据库
		if (TencentWeiboOpen.b != null) {
			LoginAccountsProvider.accountsData = LoginAccountsData
					.getInstance(getContext(), TencentWeiboOpen.b);
		}
	}

	// 数据改变时对应的通知数据库表发生变化
	void notifyChange2(Uri uri) {
		
		getContext().getContentResolver().notifyChange(uri, null);
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		SqlArguments args = new SqlArguments(uri);
		// 数据库为空，则重新获取数据库
		if (LoginAccountsProvider.accountsData == null) {
			ensureDatabase();
			if (LoginAccountsProvider.accountsData == null)
				return -1;
		}
		SQLiteDatabase db = LoginAccountsProvider.accountsData.getWritableDatabase(1);
		// All rows go into one transaction. A negative insert result returns 0 before
		// setTransactionSuccessful, so endTransaction rolls every row back; on success the count
		// is values.length. The finally block notifies observers either way.
		db.beginTransaction();
		try {
			int length = values.length;
			for (int i = 0; i < length; i++) {
				ContentValues value = values[i];
				long count = db.insert(args.table, null, value);
				if (count < 0)
					return 0;
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			notifyChange2(uri);
		}
		return values.length;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = 0;

		SqlArguments args = new SqlArguments(uri, selection, selectionArgs);
		if (args.table == null)
			return count;
		if (LoginAccountsProvider.accountsData == null) {
			ensureDatabase();
			if (LoginAccountsProvider.accountsData == null)
				return -1;
		}
		// Presetting -1 makes an exception report -1, and notification happens only when the
		// delete call returns normally.
		count = -1;
		try {
			count = LoginAccountsProvider.accountsData.getWritableDatabase(1)
					.delete(args.table, args.where,
							args.args);
			notifyChange2(uri);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	@Override
	public String getType(Uri uri) {
		SqlArguments args = new SqlArguments(uri, null, null);
		StringBuilder typeBuilder = new StringBuilder();
		typeBuilder.setLength(0);
		// An empty where selects the dir type, otherwise the item type. With table photo and no
		// where, this yields vnd.android.cursor.dir/photo.
		if (TextUtils.isEmpty(args.where))
			typeBuilder.append("vnd.android.cursor.dir/").append(args.table);
		else
			typeBuilder.append("vnd.android.cursor.item/").append(args.table);
		return typeBuilder.toString();
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SqlArguments args = new SqlArguments(uri);
		if (args.table == null)
			return null;
		if (LoginAccountsProvider.accountsData == null) {
			ensureDatabase();
			if (LoginAccountsProvider.accountsData == null)
				return null;
		}
		SQLiteDatabase db = LoginAccountsProvider.accountsData
				.getWritableDatabase(1);
		long rowId = 0;
		try {
			rowId = db.insert(args.table, null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// db.insert reports failure as -1 and an exception leaves 0, so both cases return null
		// without notifying.
		if (rowId <= 0)
			return null;
		// 生成新记录的Uri
		Uri newUri = ContentUris.withAppendedId(uri, rowId);
		notifyChange2(newUri);
		return newUri;
	}

	@Override
	public boolean onCreate() {
		// True is returned even when no database could be obtained; later calls retry
		// ensureDatabase.
		ensureDatabase();
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor cursor = null;
		SqlArguments args = new SqlArguments(uri, selection, selectionArgs);
		if (args.table == null)
			return cursor;
		if (LoginAccountsProvider.accountsData == null) {
			ensureDatabase();
			if (LoginAccountsProvider.accountsData == null)
				return null;
		}
		SQLiteDatabase db = LoginAccountsProvider.accountsData
				.getWritableDatabase(1);
		try {
			cursor = db.query(args.table, projection,
					args.where, args.args, null, null,
					sortOrder);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int count = 0;
		SqlArguments args = new SqlArguments(uri, selection,
				selectionArgs);
		if (args.table == null)
			return count;
		if (LoginAccountsProvider.accountsData == null) {
			ensureDatabase();
			if (LoginAccountsProvider.accountsData == null)
				return -1;
		}
		SQLiteDatabase db = LoginAccountsProvider.accountsData
				.getWritableDatabase(1);
		count = -1;
		try {
			count = db.update(args.table, values,
					args.where, args.args);
			notifyChange2(uri);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	private static LoginAccountsData accountsData;
}
