/*
 * Builds, once at class load, the three create-table statements that AlbumData runs against the
 * album cache database. Each uses if not exists, so running it on a database that already has the
 * table changes nothing. The table names match those AlbumProvider resolves from its URIs.
 */
package com.telsarel.gallery3d.provider.database;

/**
 * 相册数据库建表语句
 */
public class AlbumConst {
	
	// 创建相册表的语句
	public static final String CREATE_ALBUM_TABLE;
	// 创建合并相册表的语句
	public static final String CREATE_MERGE_ALBUM_TABLE;
	// 创建缩略图表
	public static final String CREATE_THUMB_TABLE;

	
	static {
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append("create")
				.append(' ')
				.append("table")
				.append(' ')
				.append("if not exists ")
				.append("album_table")
				.append('(')
				.append("_id")
				.append(" integer primary key, ")
				.append("_folder")
				.append(" text, ")
				.append("_folders")
				.append(" blob, ")
				.append("_folder_id")
				.append(" integer, ")
				.append("_file_name")
				.append(" text, ")
				.append("_name")
				.append(" text, ")
				.append("_date_added")
				.append(" integer, ")
				.append("_date_modified")
				.append(" integer, ")
				.append("_path")
				.append(" text, ")
				.append("_hidden")
				.append(" integer, ")
				.append("_merge")
				.append(" integer, ")
				.append("_shielden")
				.append(" integer, ")
				.append("_custom")
				.append(" integer, ")
				.append("_whitelist").append(" integer)");
		// album_table gets 14 columns, with _id as the integer primary key and _folders stored as
		// a blob.
		CREATE_ALBUM_TABLE = strBuilder.toString();
		strBuilder.setLength(0);
		strBuilder.append("create")
				.append(' ')
				.append("table")
				.append(' ')
				.append("if not exists ")
				.append("merge_album_table")
				.append('(')
				.append("_id")
				.append(" integer primary key, ")
				.append("_folder")
				.append(" blob, ")
				.append("_folder_id")
				.append(" blob, ")
				.append("_name")
				.append(" text, ")
				.append("_appinfo")
				.append(" text, ")
				.append("_date_added")
				.append(" integer, ")
				.append("_date_modified")
				.append(" integer, ")
				.append("_path")
				.append(" text, ")
				.append("_hidden")
				.append(" integer, ")
				.append("_shielden").append(" integer)");
		// In merge_album_table, _folder and _folder_id are blobs, rather than the text and integer
		// types used in album_table.
		CREATE_MERGE_ALBUM_TABLE = strBuilder.toString();
		strBuilder.setLength(0);
		strBuilder.append("create")
				.append(' ')
				.append("table")
				.append(' ')
				.append("if not exists ")
				.append("thumb_table")
				.append('(')
				.append("_path")
				.append(" text, ")
				.append("_thumb").append(" blob)");
		// Result: create table if not exists thumb_table(_path text, _thumb blob), with no
		// declared key.
		CREATE_THUMB_TABLE = strBuilder.toString();
	}
}
