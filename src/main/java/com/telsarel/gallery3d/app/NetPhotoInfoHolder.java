package com.telsarel.gallery3d.app;

import com.telsarel.gallery3d.R;

import P.UserInfo;

import android.widget.ImageView;
import android.widget.TextView;

import com.telsarel.gallery3d.data.MediaItem;

import java.util.TimeZone;

/**
 * Fills the views of one network photo's info panel from a MediaItem.
 */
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
		this.position = item.height;
		this.user = NetPhotoPage.access$900(this.page, item.orientation);
		if (isEmpty) {
			index = "";
		} else {
			// The index is shown 1-based, e.g. mediaType 0 and duration 5 give "1/5".
			index = String.valueOf(item.mediaType + 1) + "/"
					+ String.valueOf(item.duration);
		}
		this.setIndexText(index);
		if (this.user.headUrl != null && !this.user.headUrl.equals("")) {
			this.page.imageLoader.loadImage(this.user.headUrl + "/" + 100, this.avatar);
		} else {
			this.avatar.setImageResource(R.drawable.photopage_icon_def_head);
		}
		this.nameText.setText(this.user.getNickname());
		this.noteText.setText("说 : " + (isEmpty ? "" : item.caption));
		this.infoText.setText(isEmpty ? "" : item.description + "   "
				+ formatDate(item));
	}

	public void setIndexText(String index) {
		this.indexText.setText(index);
	}

	public String formatDate(MediaItem item) {
		long dayMillions = 86400000;
		// Local day number: the raw offset, without daylight saving, is added before dividing by a
		// day in ms.
		long today = (System.currentTimeMillis() + TimeZone.getDefault()
				.getRawOffset())
				/ dayMillions;

		String date = "";
		// mediaId holds a day number; 0, or a day more than two back, shows the subtitle.
		if (item.mediaId == 0) {
			date = item.subtitle;
		} else if (item.mediaId == today) {
			date = "今天";
		} else if (item.mediaId + 1 == today) {
			date = "昨天";
		} else if (item.mediaId + 2 == today) {
			date = "前天";
		} else {
			date = item.subtitle;
		}
		return date;
	}
}
