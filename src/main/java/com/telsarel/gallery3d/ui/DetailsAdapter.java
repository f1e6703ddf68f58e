package com.telsarel.gallery3d.ui;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.app.GalleryActivity;
import com.telsarel.gallery3d.data.MediaDetails;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * One "label : value" line per detail, in key order. A location first shows its coordinates and
 * is replaced by the address once the lookup finds one.
 */
class DetailsAdapter extends BaseAdapter implements DetailsAddressResolver$AddressResolvingListener {
	private final GalleryActivity activity;
	private final ArrayList items = new ArrayList();
	private int locationIndex = -1;

	DetailsAdapter(GalleryActivity activity, MediaDetails details) {
		this.activity = activity;
		Context context = activity.getAndroidContext();
		for (Iterator it = details.iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			int key = ((Integer) entry.getKey()).intValue();
			Object value = entry.getValue();
			String text;
			if (key == 4 && value instanceof double[]) {
				locationIndex = items.size();
				text = DetailsHelper.resolveAddress(activity, (double[]) value, this);
			} else if (key == 10 && value instanceof Long) {
				text = Formatter.formatFileSize(context, ((Long) value).longValue());
			} else {
				text = String.valueOf(value);
			}
			items.add(String.format("%s : %s", DetailsHelper.getDetailLabel(context, key), text));
		}
	}

	@Override
	public void onAddressResolved(String address) {
		if (locationIndex >= 0) {
			items.set(locationIndex, address);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) convertView;
		if (view == null) {
			view = (TextView) LayoutInflater.from(activity.getAndroidContext()).inflate(
					R.layout.details, parent, false);
		}
		view.setText((String) items.get(position));
		return view;
	}
}
