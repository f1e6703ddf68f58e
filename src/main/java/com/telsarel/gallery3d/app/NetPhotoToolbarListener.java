/*
 * Toolbar click handler of the net photo page for sharing or downloading the current item, both of
 * which need a network.
 */
package com.telsarel.gallery3d.app;

import android.view.View;

import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.data.MediaItem;
import com.telsarel.gallery3d.util.NetworkUtil;

class NetPhotoToolbarListener implements View.OnClickListener {
	final NetPhotoPage page;

	NetPhotoToolbarListener(NetPhotoPage netPhotoPage) {
		this.page = netPhotoPage;
	}

	@Override
	public void onClick(View v) {
		MediaItem localMediaItem = page.model.getCurrentMediaItem();
		if (localMediaItem == null)
			return;
		// Offline, message 3 makes the page handler show a no-network toast.
		if (!NetworkUtil.isNetworkAvailable(page.galleryContext.getAndroidContext())) {
			page.handler.sendEmptyMessage(3);
			return;
		}
		switch (v.getId()) {
		case R.id.default_1:
			// Sharing goes ahead on Wi-Fi. On mobile data a network dialog is shown in mode 1, and
			// with neither connection nothing happens.
			if (NetworkUtil.isWifiConnected()) {
				page.shareCurrentPhoto();
			} else if (NetworkUtil.isMobileConnected()) {
				page.networkDialog.showMode(1);
			}
			break;
		case R.id.default_2: 
			// Message 4 shows the progress view, and the downloader is then given that view and
			// started.
			page.handler.sendMessage(page.handler
					.obtainMessage(4));
			page.downloader.setProgressView(page.progressView);
			page.downloader.download(localMediaItem);
		}
	}
}
