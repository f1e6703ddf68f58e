package com.telsarel.photoeditor;

import android.view.View;

/**
 * 返回键点击监听器 2 - 触发 activity 的 onBackPressed
 */
class BackClickListener2 implements View.OnClickListener {
    final PhotoSaver saver;

    BackClickListener2(PhotoSaver saver) {
        this.saver = saver;
    }

    @Override
    public void onClick(View v) {
        // Routes the click through the activity's normal back handling.
        saver.onBackPressed();
    }
}
