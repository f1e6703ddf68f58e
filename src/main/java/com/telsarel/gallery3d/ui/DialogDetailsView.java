/*
 * Shows media details in a standard AlertDialog whose list is filled by DetailsAdapter. setIndex
 * asks the source for the position and the details, and builds a new dialog when either has
 * changed. The close button and dismissal report back through DetailsClickListener and
 * DetailsDismissListener, which both hold this view.
 */
package com.telsarel.gallery3d.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ListView;

import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.app.GalleryActivity;
import com.telsarel.gallery3d.data.MediaDetails;

public class DialogDetailsView implements DetailsHelper$DetailsViewContainer {

	Dialog dialog;
	GalleryActivity activity;
	DetailsHelper$CloseListener closeListener;
	private DetailsHelper$DetailsSource source;

	public DialogDetailsView(GalleryActivity activity, DetailsHelper$DetailsSource source) {
		this.activity = activity;
		this.source = source;
	}
	private DetailsAdapter adapter;
	MediaDetails mediaDetails;

	private void showDetails(MediaDetails mediaDetails1) {
		adapter = new DetailsAdapter(activity, mediaDetails1);
		Context context = activity.getAndroidContext();
		String title = String.format(context.getString(R.string.details));
		ListView listview = (ListView) LayoutInflater.from(context).inflate(
				R.layout.details_list, null, false);
		listview.setAdapter(adapter);
		// A new dialog is built and shown each time.
		dialog = (new android.app.AlertDialog.Builder(((Activity) (activity)))).setView(listview).setTitle(title).setPositiveButton(R.string.close, new DetailsClickListener(this)).create();
		dialog.setOnDismissListener(new DetailsDismissListener(this));
		dialog.show();
	}

	/**
	 * Starts at 0, but a first call at position 0 still shows details because mediaDetails starts
	 * out null.
	 */
	private int currentIndex;

	@Override
	public void hide() {
		// dialog is null until setIndex has shown details at least once.
		dialog.hide();
	}

	@Override
	public void setIndex(int index) {
		int position = source.getPositionOf(index);
		// A position of -1 means the source has none for this index, so nothing changes.
		if (position != -1) {
			MediaDetails details = source.getDetails();
			if (details != null
					&& (currentIndex != position || mediaDetails != details)) {
				currentIndex = position;
				mediaDetails = details;
				showDetails(details);
			}
		}
	}
	
	
}
