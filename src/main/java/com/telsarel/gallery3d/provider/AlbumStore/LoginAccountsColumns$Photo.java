package com.telsarel.gallery3d.provider.AlbumStore;

import android.net.Uri;

/**
 * 照片数据表
 */

public final class LoginAccountsColumns$Photo {
	// 照片内容提供者的Uri
	public static final Uri uri = Uri
			.parse("content://com.telsarel.tola.login/photo");
}
