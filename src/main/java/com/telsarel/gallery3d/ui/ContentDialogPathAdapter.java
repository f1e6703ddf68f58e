package com.telsarel.gallery3d.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telsarel.gallery3d.R;

/**
 * Shows the dialog's message text, one row per line.
 */
class ContentDialogPathAdapter extends BaseAdapter {
	final ContentDialog dialog;
	private final String[] lines;

	ContentDialogPathAdapter(ContentDialog dialog, String content) {
		this.dialog = dialog;
		this.lines = content == null ? new String[0] : content.split("\n");
	}

	@Override
	public int getCount() {
		return lines.length;
	}

	@Override
	public Object getItem(int position) {
		return lines[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) convertView;
		if (view == null) {
			view = (TextView) LayoutInflater.from(dialog.getContext()).inflate(
					R.layout.details, parent, false);
		}
		view.setText(lines[position]);
		return view;
	}
}
