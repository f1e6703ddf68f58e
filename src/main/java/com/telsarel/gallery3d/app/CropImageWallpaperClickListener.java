/*
 * Click handler for the wallpaper option. It sets the crop aspect ratio to twice the display width
 * over its height, and marks the wallpaper layout selected and the lock screen layout not
 * selected.
 */
package com.telsarel.gallery3d.app;

import android.view.Display;
import android.view.View;

/**
 * cropImage壁纸剪切
 */
class CropImageWallpaperClickListener implements View.OnClickListener {
	final CropImage cropImage;

	CropImageWallpaperClickListener(CropImage cropImage) {
		this.cropImage = cropImage;
	}

	@Override
	public void onClick(View v) {
		Display display = cropImage.getWindowManager().getDefaultDisplay();
		// For example, a 720x1280 display gives a 1440:1280 ratio.
		cropImage.setAspectRatio(display.getWidth() * 2, display.getHeight());
		TLog.i("CropImage", "wallPaperLayout clicked");
		cropImage.wallpaperLayout.setSelected(true);
		cropImage.lockScreenLayout.setSelected(false);
	}
}
