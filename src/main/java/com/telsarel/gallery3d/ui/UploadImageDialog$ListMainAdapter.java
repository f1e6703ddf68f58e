/*
 * A list adapter for the upload dialog that shows each album in the dialog's albums list with its
 * name, its creator's nickname and a check box. Rows are recycled through a view holder stored as
 * the view's tag. A row's check box is checked when its album id equals the id of the first entry
 * in the dialog's selectedAlbums. The constructor attaches the adapter's own item-click listener
 * to the list view.
 */
package com.telsarel.gallery3d.ui;

import P.AlbumInfo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.telsarel.gallery3d.R;

public class UploadImageDialog$ListMainAdapter extends BaseAdapter {

	private AdapterView.OnItemClickListener itemClickListener = new ListAdapterItemClickListener(
			this);

	final UploadImageDialog dialog;

	public UploadImageDialog$ListMainAdapter(UploadImageDialog dialog,
			ListView listView) {
		super();
		this.dialog = dialog;
		listView.setOnItemClickListener(itemClickListener);
	}

	@Override
	public int getCount() {
		// Reads the dialog's albums list, so that list must be set before the adapter is attached.
		return dialog.albums.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {

		View view = null;
		ListItemViewHolder viewHolder = null;
		if (convertView == null) {
			view = dialog.inflater.inflate(R.layout.share_to_circle__list_item, null);
			viewHolder = new ListItemViewHolder(dialog);
			viewHolder.titleText = (TextView) view
					.findViewById(R.id.circle_name);
			viewHolder.creatorText = (TextView) view
					.findViewById(R.id.circle_friends);
			viewHolder.checkBox = (CheckBox) view
					.findViewById(R.id.warn_check_btn);
			viewHolder.checkBox.setChecked(false);
			// The check box is not clickable, so row taps reach the list's item-click listener;
			// its checked state is set only from the selection below.
			viewHolder.checkBox.setClickable(false);
			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (ListItemViewHolder) view.getTag();
		}
		// Fresh values are bound on every call, because a recycled row still holds the previous
		// album's data.
		viewHolder.albumId = ((AlbumInfo) dialog.albums.get(position)).id;
		viewHolder.titleText.setText(((AlbumInfo) dialog.albums.get(position)).albumName);
		viewHolder.creatorText
				.setText(dialog.labelPrefix
						+ dialog.userInfoDb
								.getAlbumCreator(
										((AlbumInfo) dialog.albums
												.get(position)).id).nickname);
		// Only the first selected album is compared, by id; when nothing is selected, no row is
		// checked.
		boolean selected = dialog.selectedAlbums.size() > 0 ? ((AlbumInfo) dialog.selectedAlbums
				.get(0)).id == ((AlbumInfo) dialog.albums.get(position)).id
				: false;
		viewHolder.checkBox.setChecked(selected);
		return view;
	}

}
