/*
 * Lists the local folders for MovetoDialog. The constructor fills dialog.albumList from the
 * "/local/all" media set. Each row is a FolderItemView bound to the FolderData at its position in
 * that list.
 */
package com.telsarel.gallery3d.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telsarel.gallery3d.data.FolderData;

class LocalFolderAdapter extends BaseAdapter {
    Context context;
    final MovetoDialog dialog;

    public LocalFolderAdapter(MovetoDialog dialog, Context context) {
        super();
        this.dialog = dialog;
        this.context = context;
        // The list lives on the dialog, passed the dialog's confirm text, cancel text and source
        // name. getCount and getView read it from there.
        dialog.albumList = dialog.activity.getDataManager().getMediaSet("/local/all", null)
                .getFolderDataList(dialog.confirmText, dialog.cancelText, dialog.sourceName);
    }

    @Override
    public int getCount() {
        return dialog.albumList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FolderItemView itemView = null;
        // Reuses a recycled row when one is given and casts it to FolderItemView.
        if (convertView == null) {
            itemView = new FolderItemView(dialog, context);
        } else {
            itemView = (FolderItemView) convertView;
        }

        itemView.bindFolder((FolderData) dialog.albumList.get(position));
        return itemView;
    }
}
