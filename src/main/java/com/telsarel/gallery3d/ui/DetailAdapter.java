package com.telsarel.gallery3d.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telsarel.gallery3d.R;

import java.util.ArrayList;

/**
 * The album set's name, folder (relative to external storage when it lies there) and item count,
 * one "label : value" row each.
 */
class DetailAdapter extends BaseAdapter {
	final AlbumSetDetailDialog dialog;
	private final ArrayList rows = new ArrayList();

	DetailAdapter(AlbumSetDetailDialog dialog) {
		this.dialog = dialog;
		if (dialog.albumSet != null) {
			addRow(1, dialog.albumSet.getName());
			String folder = dialog.albumSet.getPath().getFolderPath();
			if (folder != null) {
				if (folder.startsWith(dialog.externalStorageDir)) {
					folder = folder.substring(dialog.externalStorageDir.length());
				}
				addRow(200, folder);
			}
			addRow(11, String.valueOf(dialog.albumSet.getMediaItemCount()));
		}
	}

	private void addRow(int key, String value) {
		rows.add(String.format("%s : %s",
				DetailsHelper.getDetailLabel(dialog.context, key), value));
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) convertView;
		if (view == null) {
			view = (TextView) LayoutInflater.from(dialog.context).inflate(
					R.layout.details, parent, false);
		}
		view.setText((String) rows.get(position));
		return view;
	}
}
