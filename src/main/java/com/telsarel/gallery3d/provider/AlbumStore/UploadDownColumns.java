/*
 * Holds one content URI naming upload_download_table under com.telsarel.tola.login.
 */
package com.telsarel.gallery3d.provider.AlbumStore;

import android.net.Uri;

/**
 * 上传下载表的URI
 */
public class UploadDownColumns {
	public static final Uri uri = Uri
			.parse("content://com.telsarel.tola.login/upload_download_table");
}
