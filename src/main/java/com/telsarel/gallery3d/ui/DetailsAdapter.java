/*
 * Builds every row once, in the constructor, from the MediaDetails entries: a location starts an
 * address lookup and shows what it returns right away, a file size is formatted by Formatter, and
 * any other value uses its String form. A later onAddressResolved replaces that one row.
 */
package com.telsarel.gallery3d.ui;

import android.content.Context;
import android.text.format.Formatter;

import com.telsarel.gallery3d.app.GalleryActivity;
import com.telsarel.gallery3d.data.MediaDetails;

import java.util.Iterator;
import java.util.Map;

/**
 * One "label : value" line per detail, in key order. A location first shows its coordinates and
 * is replaced by the address once the lookup finds one.
 */
class DetailsAdapter extends TextRowsAdapter implements DetailsAddressResolver$AddressResolvingListener {
	/**
	 * Index in rows of the location line; stays -1 when no key 4 entry holds a double array.
	 */
	private int locationIndex = -1;

	DetailsAdapter(GalleryActivity activity, MediaDetails details) {
		super(activity.getAndroidContext());
		Context context = activity.getAndroidContext();
		for (Iterator it = details.iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			int key = ((Integer) entry.getKey()).intValue();
			Object value = entry.getValue();
			String text;
			if (key == 4 && value instanceof double[]) {
				// Taken before the add, so it equals the index the location row gets.
				locationIndex = rows.size();
				text = DetailsHelper.resolveAddress(activity, (double[]) value, this);
			} else if (key == 10 && value instanceof Long) {
				text = Formatter.formatFileSize(context, ((Long) value).longValue());
			} else {
				text = String.valueOf(value);
			}
			rows.add(String.format("%s : %s", DetailsHelper.getDetailLabel(context, key), text));
		}
	}

	@Override
	public void onAddressResolved(String address) {
		if (locationIndex >= 0) {
			// The address replaces the whole row, label included, and the list is redrawn.
			rows.set(locationIndex, address);
			notifyDataSetChanged();
		}
	}
}
