package com.telsarel.gallery3d.ui;

/**
 * The album set's name, folder (relative to external storage when it lies there) and item count,
 * one "label : value" row each.
 */
class DetailAdapter extends TextRowsAdapter {
	final AlbumSetDetailDialog dialog;

	DetailAdapter(AlbumSetDetailDialog dialog) {
		super(dialog.context);
		this.dialog = dialog;
		if (dialog.albumSet != null) {
			// Rows come in the order name, folder, count. The folder row is left out when the
			// folder is null.
			addRow(1, dialog.albumSet.getName());
			String folder = dialog.albumSet.getPath().getFolderPath();
			if (folder != null) {
				// Only a leading match is cut. Example: "/sdcard" with "/sdcard/DCIM" gives
				// "/DCIM".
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
}
