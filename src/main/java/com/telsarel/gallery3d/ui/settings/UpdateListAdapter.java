package com.telsarel.gallery3d.ui.settings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telsarel.gallery3d.R;

/**
 * What the offered update brings, one line of the update text per row.
 */
class UpdateListAdapter extends BaseAdapter {
    final CheckUpdateDialog dialog;
    private final String[] lines;

    UpdateListAdapter(CheckUpdateDialog dialog, String items) {
        this.dialog = dialog;
        this.lines = items == null || items.length() == 0 ? new String[0] : items.split("\n");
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
            view = (TextView) LayoutInflater.from(dialog.context).inflate(
                    R.layout.details, parent, false);
        }
        view.setText(lines[position]);
        return view;
    }
}
