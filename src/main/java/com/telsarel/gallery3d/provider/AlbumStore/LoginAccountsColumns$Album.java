package com.telsarel.gallery3d.provider.AlbumStore;

import android.net.Uri;

/**
 * 相册内容提供者
 */
public final class LoginAccountsColumns$Album {
	// 相册内容提供者的Uri
	public static final Uri uri = Uri
			.parse("content://com.telsarel.tola.login/album");
}
