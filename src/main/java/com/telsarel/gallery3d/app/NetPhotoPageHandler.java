/*
 * Runs net photo page UI events on the GL root's handler: hiding bars, showing bars, a no-network
 * toast and showing the download progress view.
 */
package com.telsarel.gallery3d.app;

import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.telsarel.gallery3d.ui.GLRoot;
import com.telsarel.gallery3d.ui.SynchronizedHandler;

class NetPhotoPageHandler extends SynchronizedHandler
{
  final NetPhotoPage page;
  
  NetPhotoPageHandler(NetPhotoPage netPhotoPage, GLRoot glRoot)
  {
    super(glRoot);
    this.page = netPhotoPage;
  }
  
	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		// Any unknown code throws AssertionError, so senders must use only codes 1 to 4.
		default:
			throw new AssertionError(message.what);
		case 1:
			this.page.hideBars();
			return;
		case 2:
			this.page.showBars();
			return;
		case 3:
			Toast.makeText(this.page.galleryContext.getAndroidContext(), "未连接到网络！", 0).show();
			return;
		// Code 4 falls out of the switch to the line that makes the progress view visible.
		case 4:
		}
		this.page.progressView.setVisibility(View.VISIBLE);
	}
}
