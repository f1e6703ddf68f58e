/*
 * Handles a tap on a row of the upload dialog's album list and writes the choice into the dialog's
 * fields, which the adapter then reads back.
 */
package com.telsarel.gallery3d.ui;

import android.view.View;
import android.widget.AdapterView;

import P.AlbumInfo;

/**
 * Picking a row makes its album the single upload target.
 */
class ListAdapterItemClickListener implements AdapterView.OnItemClickListener {
	final UploadImageDialog$ListMainAdapter adapter;

	ListAdapterItemClickListener(UploadImageDialog$ListMainAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		AlbumInfo album = (AlbumInfo) adapter.dialog.albums.get(position);
		// Clearing first leaves exactly one album chosen, even when the same row is tapped twice.
		adapter.dialog.selectedAlbums.clear();
		adapter.dialog.selectedAlbums.add(album);
		adapter.dialog.albumId = album.id;
		adapter.notifyDataSetChanged();
	}
}
