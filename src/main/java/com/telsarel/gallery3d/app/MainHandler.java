/*
 * Serves the album-set page's messages. What 0 sets progressLayout's visibility to arg1 when it
 * differs, what 1 shows msg.obj as a toast string, and what 2 switches tabs according to arg1;
 * other codes are ignored.
 */
package com.telsarel.gallery3d.app;

import android.os.Message;
import android.widget.Toast;

import com.telsarel.gallery3d.ui.GLRoot;
import com.telsarel.gallery3d.ui.SynchronizedHandler;

class MainHandler extends SynchronizedHandler {
	final AlbumSetPage page;

	MainHandler(AlbumSetPage albumSetPage, GLRoot root) {
		super(root);
		this.page = albumSetPage;
	}

	@Override
	public void handleMessage(Message msg) {
		switch(msg.what) {
			case 0: {
				int visibility = msg.arg1;
				if(this.page.progressLayout.getVisibility() != visibility) {
					this.page.progressLayout.setVisibility(visibility);
				}

				break;
			}
			case 1: {
				Toast.makeText(this.page.galleryContext, ((String)msg.obj), Toast.LENGTH_SHORT).show();
				break;
			}
			case 2: {
				int target = msg.arg1;
				// Target 3 calls switchToLocalTab unless currentTab is 1, and target 4 calls
				// switchToNetTab unless it is 0, so a request for the tab already shown does
				// nothing.
				if(target == 3 && this.page.currentTab != 1) {
					this.page.switchToLocalTab();
				}
				else if(target == 4 && this.page.currentTab != 0) {
					this.page.switchToNetTab();
				}

				break;
			}
		}
	}
}
