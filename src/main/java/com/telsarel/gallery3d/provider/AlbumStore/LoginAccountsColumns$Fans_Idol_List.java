package com.telsarel.gallery3d.provider.AlbumStore;

import android.net.Uri;

/**
 * 粉丝偶像列表表
 */
public final class LoginAccountsColumns$Fans_Idol_List
{
	// 粉丝偶像数据的内容提供者
	public static final Uri uri = Uri
			.parse("content://com.telsarel.tola.login/fans_idol_list");
}
