/*
 * Start and end callbacks for a media scan, implemented by AlbumSetPage.
 */
package com.telsarel.gallery3d.app;

public interface AlbumSetPage$ScanListener {
	void onScanStarted();
	void onScanFinished();
}
