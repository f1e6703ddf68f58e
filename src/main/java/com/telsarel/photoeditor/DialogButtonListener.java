package com.telsarel.photoeditor;

import com.telsarel.gallery3d.R;

import android.view.View;

/**
 * 保存对话框按钮监听器
 */
class DialogButtonListener implements View.OnClickListener {
    final PhotoSaveDialog dialog;

    DialogButtonListener(PhotoSaveDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only back (the discard button) confirms; any button closes the dialog.
            case R.id.back:
                dialog.saver.confirm();
                break;
        }
        dialog.dismiss();
    }
}
