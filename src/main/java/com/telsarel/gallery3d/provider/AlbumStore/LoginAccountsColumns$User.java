package com.telsarel.gallery3d.provider.AlbumStore;

import android.net.Uri;

/**
 * 用户表
 */
public final class LoginAccountsColumns$User {
	// 对于用户表的Uri
	public static final Uri uri = Uri
			.parse("content://com.telsarel.tola.login/user");
}
