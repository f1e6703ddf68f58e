/*
 * Shows a list of strings as list rows: each row is a text view, inflated from R.layout.details or
 * passed back by the list for reuse, showing the string at its position, while subclasses fill
 * rows.
 */
package com.telsarel.gallery3d.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telsarel.gallery3d.R;

import java.util.ArrayList;

/**
 * Text rows, one R.layout.details text view each; the subclasses fill rows.
 */
public class TextRowsAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * Holds only Strings, since getView casts each entry and anything else throws
	 * ClassCastException.
	 */
	protected final ArrayList rows = new ArrayList();

	public TextRowsAdapter(Context context) {
		this.context = context;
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
		// A view passed back by the list keeps its layout; only its text is replaced.
		TextView view = (TextView) convertView;
		if (view == null) {
			view = (TextView) LayoutInflater.from(context).inflate(
					R.layout.details, parent, false);
		}
		view.setText((String) rows.get(position));
		return view;
	}
}
