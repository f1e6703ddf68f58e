/*
 * Handles taps on the member grid, whose last two cells are action cells and whose cell 0 is the
 * current user. For example, 3 members make a count of 5, and the action cells are positions 3 and
 * 4.
 */
package com.telsarel.gallery3d.app.circle;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

class CreateCircleItemClickListener implements
		android.widget.AdapterView.OnItemClickListener {
	
	final CreateCircleActivity activity;
	
	CreateCircleItemClickListener(CreateCircleActivity ca) {
		activity = ca;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int totalCount = activity.friendGridAdapter.getCount();
		if (activity.friendGridAdapter.isSelectionMode()) {
			// In selection mode the action cells do nothing, cell 0 shows a toast and is not
			// removed, and any other tap removes that member.
			if (position == totalCount - 1 || position == totalCount - 2)
				return;
			else if (position == 0)
				Toast.makeText(activity, "无法从圈子相册中删除自己",
						Toast.LENGTH_SHORT).show();

			else {
				activity.friendGridAdapter.getItems().remove(position);
				activity.friendGridAdapter.notifyDataSetChanged();
			}
		} else {
			// Outside selection mode the last cell turns selection mode on and the second-to-last
			// opens the friend list; member taps are ignored.
			if (position == totalCount - 1) {
				activity.friendGridAdapter.setSelectionMode(true);
				activity.friendGridAdapter.notifyDataSetChanged();
			} else if (position == totalCount - 2)
				activity.showFriendList();
		}
	}

}
