/*
 * Handles the select-all and clear-all buttons by changing the selection on the page held in
 * AlbumPageAction.state, then telling that page the selection changed.
 */
package com.telsarel.support.widget;

import com.telsarel.gallery3d.R;

import android.view.View;

import com.telsarel.http.Statistics;

class AlbumPageSelectionClickListener implements View.OnClickListener {

	final AlbumPageAction albumPageAction;

	AlbumPageSelectionClickListener(AlbumPageAction albumPageAction) {
		this.albumPageAction = albumPageAction;
	}

	@Override
	public void onClick(View v) {
		// While the page is busy the click is dropped entirely, including the onSelectionChanged
		// call.
		if (albumPageAction.state.isBusy())
			return;
		switch (v.getId()) {
		case R.id.expand_mode:
			// Only select-all is counted in Statistics.
			Statistics.getInstance(albumPageAction.activity.getAndroidContext()).incrementCount(Statistics.eventCode10);
			albumPageAction.state.selectAll(true);
			break;
		case R.id.collapse_mode:
			albumPageAction.state.selectAll(false);
			break;
		}
		// Runs for any clicked id, not only the two handled above.
		albumPageAction.state.onSelectionChanged();
	}

}
