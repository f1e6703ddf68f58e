package com.telsarel.gallery3d.app.circle;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds one invite-list row's views and is kept in the row's tag for reuse.
 */
class FriendViewHolder {

	final FriendListAdapter adapter;

	public ImageView avatar;
	public TextView nameText;
	public CheckBox checkBox;

	/**
	 * The views start null; whoever makes the holder must fill them before the row is bound.
	 */
	FriendViewHolder(FriendListAdapter adapter) {
		this.adapter = adapter;
		avatar = null;
		nameText = null;
		checkBox = null;
	}
}
