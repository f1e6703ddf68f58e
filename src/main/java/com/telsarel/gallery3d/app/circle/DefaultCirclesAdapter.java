/*
 * Feeds a grid with six fixed default circles, each a cover bitmap from CoverHelper and a label
 * from circleNames at the same position. getView inflates a cell only when no recycled view is
 * given and keeps its views in a ViewHolder tag. getItem always returns null, so callers work with
 * positions.
 */
package com.telsarel.gallery3d.app.circle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.util.CoverHelper;

public class DefaultCirclesAdapter extends BaseAdapter {
	private Context context;
	private CoverHelper coverHelper;
	private View.OnClickListener clickListener;
	private String[] circleNames = { "家人", "旅友", "爱人", "吃货", "自定义", "好友" };
	private LayoutInflater inflater;

	public DefaultCirclesAdapter(Context context, View.OnClickListener listener) {
		this.context = context;
		this.clickListener = listener;
		this.coverHelper = CoverHelper.getInstance(this.context);
		this.inflater = getInflater();
	}

	private LayoutInflater getInflater() {
		if (this.inflater == null) {
			this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		return this.inflater;
	}

	/**
	 * The count comes from the label array, so CoverHelper is asked for default covers at
	 * positions 0 through 5.
	 */
	public int getCount() {
		return this.circleNames.length;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		DefaultCirclesAdapter$ViewHolder holder;
		if (convertView == null) {
			view = this.inflater.inflate(R.layout.createcirclepage_circleitem, null);
			holder = new DefaultCirclesAdapter$ViewHolder(this);
			holder.icon = (ImageView) view.findViewById(R.id.default_circle_icon);
			holder.label = (TextView) view.findViewById(R.id.default_circle_name);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (DefaultCirclesAdapter$ViewHolder) convertView.getTag();
		}
		// Bind holders not yet filled for this position
		if (holder.boundPosition != position) {
			holder.icon.setImageBitmap(this.coverHelper.getDefaultCover(position));
			holder.label.setText(this.circleNames[position]);
			holder.boundPosition = position;
		}
		// Set on every call, recycled views included, and shared by all cells, so the listener
		// receives only the clicked view.
		view.setOnClickListener(this.clickListener);
		return view;
	}
}
