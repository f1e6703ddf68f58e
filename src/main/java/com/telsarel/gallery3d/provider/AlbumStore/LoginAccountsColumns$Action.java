/*
 * Holds one content URI for the action path under com.telsarel.tola.login.
 */
package com.telsarel.gallery3d.provider.AlbumStore;

import android.net.Uri;

/**
 * 分享伙伴的内容提供者
 */
public final class LoginAccountsColumns$Action {
	public static final Uri uri = Uri
			.parse("content://com.telsarel.tola.login/action");
}
