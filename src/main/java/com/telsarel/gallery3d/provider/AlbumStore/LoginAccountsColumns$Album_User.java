package com.telsarel.gallery3d.provider.AlbumStore;

import android.net.Uri;

/**
 * 相册用户数据表
 */

public final class LoginAccountsColumns$Album_User {
	// 相册用户内容提供者的Uri
	public static final Uri uri = Uri
			.parse("content://com.telsarel.tola.login/album_user");
}
