/*
 * On click, switches cropping to the lock-screen size: it uses the default display's width and
 * height as the crop size, logs the click, selects the lock-screen layout and deselects the
 * wallpaper layout.
 */
package com.telsarel.gallery3d.app;

import android.view.Display;
import android.view.View;

class CropImageLockClickListener implements View.OnClickListener {
    final CropImage cropImage;

    CropImageLockClickListener(CropImage cropImage) {
        this.cropImage = cropImage;
    }

    public void onClick(View v) {
        Display display = cropImage.getWindowManager().getDefaultDisplay();
        cropImage.setCropSize(display.getWidth(), display.getHeight());
        TLog.i("CropImage", "mLockScreenLayout clicked");
        cropImage.lockScreenLayout.setSelected(true);
        cropImage.wallpaperLayout.setSelected(false);
    }
}
