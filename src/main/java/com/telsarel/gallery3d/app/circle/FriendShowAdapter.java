/*
 * Shows circle members in a grid. When showAddButton is set, two action cells follow the members,
 * and CreateCircleItemClickListener handles them as add and selection mode. The items list is
 * returned live, and the click listeners add to it and remove from it directly. In selection mode
 * each member cell shows a check icon.
 */
package com.telsarel.gallery3d.app.circle;

import P.UserInfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarel.gallery3d.R;

import java.util.ArrayList;

public class FriendShowAdapter extends BaseAdapter {
	private Context context;
	private ArrayList items = new ArrayList();
	private boolean selectionMode;
	private ImageDownloader imageDownloader;
	private boolean showAddButton;
	private View.OnClickListener clickListener;
	private LayoutInflater inflater;

	public FriendShowAdapter(Context c, View.OnClickListener listener, boolean showAddButton) {
		context = c;
		imageDownloader = new ImageDownloader(context);
		clickListener = listener;
		this.showAddButton = showAddButton;
	}
	
	/**
	 * The inflater is fetched on first use, not in the constructor.
	 */
	private LayoutInflater getInflater() {
		if (inflater == null)
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater;
	}

	public void setSelectionMode(boolean s) {
		selectionMode = s;
	}

	public boolean isSelectionMode() {
		return selectionMode;
	}

	public ArrayList getItems() {
		return this.items;
	}

	@Override
	public int getCount() {
		if (this.showAddButton) {
			// The two action cells come after the members. For example, 3 members give 5 cells,
			// with actions at positions 3 and 4.
			return items == null ? 2 : items.size() + 2;
		} else {
			return items == null ? 0 : items.size();
		}
	}

	@Override
	public Object getItem(int position) {
		// Action cells and positions past the list give null.
		return items == null ? null : (position >= items.size() ? null
				: (UserInfo) items.get(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View cv, ViewGroup parent) {
		FriendShowViewHolder holder;
		if (cv == null) {
			cv = getInflater().inflate(R.layout.friendpage_frienditem, null);
			holder = new FriendShowViewHolder(this);
			holder.avatar = (ImageView) cv.findViewById(R.id.friend_icon);
			holder.nameText = (TextView) cv.findViewById(R.id.friend_name);
			holder.checkIcon = (ImageView) cv.findViewById(R.id.friend_icon_hint);
			cv.setTag(holder);
		} else {
			holder = (FriendShowViewHolder) cv.getTag();
		}

		boolean isImage = false;
		UserInfo user = null;
		int totalCount = getCount();
		if (!showAddButton) {
			user = (UserInfo) items.get(position);
		} else if (position < (totalCount - 2)) {
			user = (UserInfo) items.get(position);
		} else {
			isImage = true;
		}

		if (isImage || user == null) {
			holder.nameText.setText("");
			int resId = -1;
			// The last cell and the second-to-last cell each get their own drawable; neither shows
			// a name or a check icon.
			if (position == totalCount - 1)
				resId = R.drawable.friend_show_adapter_0019;
			else if (position == totalCount - 2)
				resId = R.drawable.friend_show_adapter_0018;
			if (resId != -1)
				holder.avatar.setImageResource(resId);
			holder.checkIcon.setVisibility(View.GONE);
			if (clickListener != null)
				cv.setOnClickListener(clickListener);
		} else {
			holder.nameText.setText(user.getNickname());
			// The placeholder image is shown until the downloaded avatar replaces it.
			holder.avatar.setImageResource(R.drawable.friend_list_adapter_0065);
			imageDownloader.display(user.headUrl + "/100", holder.avatar);
			if (selectionMode) {
				holder.checkIcon.setVisibility(View.VISIBLE);
			} else
				holder.checkIcon.setVisibility(View.GONE);
		}

		return cv;
	}

}
