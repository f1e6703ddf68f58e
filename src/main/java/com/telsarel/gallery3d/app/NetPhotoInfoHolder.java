/*
 * Fills the info views of a net photo page for one item: its position within its group, the
 * creator's avatar and nickname, the item name after a fixed prefix, and its date text followed by
 * a relative day label. The creator is looked up through the page, and the avatar is loaded with
 * the page's image loader. A null item leaves the item texts empty and looks up user 0.
 */
package com.telsarel.gallery3d.app;

import com.telsarel.gallery3d.R;

import P.UserInfo;

import android.widget.ImageView;
import android.widget.TextView;

import com.telsarel.gallery3d.data.MediaItem;
import com.telsarel.gallery3d.data.NetImage;

import java.util.TimeZone;

class NetPhotoInfoHolder {
	public UserInfo user;

	public int position;

	public TextView indexText;

	public TextView nameText;

	public TextView noteText;

	public TextView infoText;

	public ImageView avatar;

	final NetPhotoPage page;

	NetPhotoInfoHolder(NetPhotoPage netPhotoPage) {
		this.page = netPhotoPage;
	}

	public void bind(MediaItem item) {
		boolean isEmpty = false;
		String index = "";
		if (item == null) {
			isEmpty = true;
		}
		NetImage image = (NetImage) item;
		this.position = isEmpty ? 0 : image.groupIndex;
		// The user is fetched from the page by creator id; a null item asks for id 0.
		this.user = this.page.getUser(isEmpty ? 0 : image.creatorId);
		if (isEmpty) {
			index = "";
		} else {
			// The index in its group is shown 1-based, e.g. groupIndex 0 and groupCount 5 give
			// "1/5".
			index = String.valueOf(image.groupIndex + 1) + "/"
					+ String.valueOf(image.groupCount);
		}
		this.setIndexText(index);
		// The avatar URL is the head URL with "/100" appended; without a head URL, the default
		// head drawable is shown.
		if (this.user.headUrl != null && !this.user.headUrl.equals("")) {
			this.page.imageLoader.display(this.user.headUrl + "/" + 100, this.avatar);
		} else {
			this.avatar.setImageResource(R.drawable.photopage_icon_def_head);
		}
		this.nameText.setText(this.user.getNickname());
		this.noteText.setText("说 : " + (isEmpty ? "" : image.getName()));
		this.infoText.setText(isEmpty ? "" : image.dateText + "   "
				+ formatDate(image));
	}

	public void setIndexText(String index) {
		this.indexText.setText(index);
	}

	public String formatDate(NetImage item) {
		long dayMillions = 86400000;
		// today counts whole days since the epoch in local standard time, because only the raw
		// zone offset is added and daylight saving is not. For example, 1 000 000 000 000 ms with
		// offset 0 gives day 11574.
		long today = (System.currentTimeMillis() + TimeZone.getDefault()
				.getRawOffset())
				/ dayMillions;

		String date = "";
		// dayIndex holds a day number; 0, or a day more than two back, shows the weekday.
		if (item.dayIndex == 0) {
			date = item.weekday;
		} else if (item.dayIndex == today) {
			date = "今天";
		} else if (item.dayIndex + 1 == today) {
			date = "昨天";
		} else if (item.dayIndex + 2 == today) {
			date = "前天";
		} else {
			date = item.weekday;
		}
		return date;
	}
}
