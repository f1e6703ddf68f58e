/*
 * Serves three SQLite tables of the album cache database through a content provider. A static
 * UriMatcher maps paths under the com.telsarel.tola authority to codes, and getTableName turns
 * each code into a table name. Every query, insert, update and delete resolves the table first,
 * and returns null or 0 when there is none. Each then works on the single AlbumData instance that
 * onCreate obtains, always requesting a writable database at version 9. Exceptions from the SQL
 * calls are printed and become -1 counts or null results.
 */
package com.telsarel.gallery3d.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.telsarel.gallery3d.provider.database.AlbumData;

/**
 * 相册提供者
 */
@SuppressWarnings("unused")
public class AlbumProvider extends ContentProvider {

	public static final Uri getAlbumUri() {
		return AlbumProvider.albumUri;
	}

	/**
	 * Codes 0, 1 and 2 map to tables. Code 3 (dowmlist) and the matcher's -1 for unknown paths
	 * both give null, so callers do nothing for them.
	 */
	private String getTableName(Uri uri) {
		int matchId = uriMatcher.match(uri);
		if (matchId == 0) {
			return "album_table";
		} else if (matchId == 1) {
			return "thumb_table";
		} else if (matchId == 2) {
			return "merge_album_table";
		}

		return null;
	}

	public static final Uri getMergeUri() {
		return AlbumProvider.mergeUri;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = 0;
		String tableName = getTableName(uri);
		if (tableName != null) {
			try {
				// Opening the database happens inside the try here. Any exception yields -1, which
				// callers can tell apart from 0 matching rows.
				count = albumData.getWritableDatabase(9).delete(
						tableName, selection, selectionArgs);
			} catch (Exception e) {
				e.printStackTrace();
				count = -1;
			}
		}
		return count;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String tableName = getTableName(uri);
		if (tableName == null)
			return null;
		SQLiteDatabase database = albumData
				.getWritableDatabase(9);
		long rowId = 0;
		try {
			rowId = database.insert(tableName, null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Notification is sent only for a real row id; a failed insert (-1) or an exception leaves
		// rowId at or below 0, and the caller gets null.
		if (rowId > 0) {
			Uri newUri = ContentUris.withAppendedId(uri, rowId);
			getContext().getContentResolver().notifyChange(newUri, null);
			return newUri;
		}
		return null;
	}

	// 创建数据库
	@Override
	public boolean onCreate() {
		// Only the first call builds the shared AlbumData. The name just has to be non-null; the
		// file itself is always cachePath plus cache.data.
		albumData = AlbumData.getInstance(getContext(), "gallery_db", null);
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor cursor = null;
		String tableName = getTableName(uri);
		if (tableName == null)
			return cursor;
		// Reads also go through the writable handle, so a query can trigger table creation or
		// rebuilding when the stored version is not 9.
		SQLiteDatabase sqldatabase = albumData
				.getWritableDatabase(9);
		try {
			cursor = sqldatabase.query(tableName, projection, selection,
					selectionArgs, null, null, sortOrder);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int count = 0;
		String tableName = getTableName(uri);
		if (tableName == null)
			return count;
		SQLiteDatabase sqldatabase = albumData
				.getWritableDatabase(9);
		try {
			// As in delete, -1 marks an exception and 0 means an unknown URI or no matching rows.
			// Updates and deletes send no change notification; only insert does.
			count = sqldatabase.update(tableName, values, selection,
					selectionArgs);
		} catch (Exception e) {
			e.printStackTrace();
			count = -1;
		}
		return count;
	}

	private static final Uri thumbUri;
	private static final Uri albumUri;
	private static final Uri mergeUri;
	private static final UriMatcher uriMatcher;

	// 构建内容Uri与Uri匹配器
	static {
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append("content://").append("com.telsarel.tola")
				.append('/').append("album");
		albumUri = Uri.parse(strBuilder.toString());
		strBuilder.setLength(0);
		strBuilder.append("content://").append("com.telsarel.tola")
				.append('/').append("merge");
		mergeUri = Uri.parse(strBuilder.toString());
		strBuilder.setLength(0);
		strBuilder.append("content://").append("com.telsarel.tola")
				.append('/').append("thumb");
		thumbUri = Uri.parse(strBuilder.toString());
		strBuilder.setLength(0);
		strBuilder.append("content://").append("com.telsarel.tola")
				.append('/').append("dowmlist");
		// UriMatcher(-1) makes unmatched URIs return -1. All four paths share one authority, which
		// differs from the com.telsarel.tola.login authority of the account URIs.
		uriMatcher = new UriMatcher(-1);
		uriMatcher.addURI("com.telsarel.tola", "album", 0);
		uriMatcher.addURI("com.telsarel.tola", "thumb", 1);
		uriMatcher.addURI("com.telsarel.tola", "merge", 2);
		uriMatcher
				.addURI("com.telsarel.tola", "dowmlist", 3);
	}

	private AlbumData albumData;
}
