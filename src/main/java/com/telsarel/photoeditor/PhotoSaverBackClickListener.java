/*
 * Click listener that forwards any click to the saver's onBackPressed, so the button takes the
 * same path as the back key.
 */
package com.telsarel.photoeditor;

import android.view.View;

/**
 * 返回键点击监听器 - 触发 activity 的 onBackPressed
 */
class PhotoSaverBackClickListener implements View.OnClickListener {
    final PhotoSaver saver;

    PhotoSaverBackClickListener(PhotoSaver saver) {
        this.saver = saver;
    }

    @Override
    public void onClick(View v) {
        saver.onBackPressed();
    }
}
