/*
 * Shows folders for MovetoDialog as LocalFolderAdapter does. Here the list comes from the media
 * set of the dialog's activity state, looked up by the dialog's source path.
 */
package com.telsarel.gallery3d.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telsarel.gallery3d.data.FolderData;

class MovetoFolderAdapter extends BaseAdapter {
    Context context;
    final MovetoDialog dialog;

    public MovetoFolderAdapter(MovetoDialog dialog, Context context) {
        super();
        this.dialog = dialog;
        this.context = context;
        // Both the media set and the folder list are stored on the dialog. getItem returns null
        // and getItemId 0 for every row, so folder data is read from dialog.albumList by position.
        dialog.mediaSet = dialog.activityState.getMediaSet();
        dialog.albumList = dialog.mediaSet.getFolderDataByPath(dialog.confirmText,
                dialog.cancelText, dialog.sourcePath);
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

        itemView.bindFolder((FolderData) dialog.albumList
                .get(position));
        return itemView;
    }
}
