package com.telsarel.photoeditor;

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
            // Only this button confirms; any button closes the dialog.
            case 2131492910:
                dialog.saver.confirm();
                break;
        }
        dialog.dismiss();
    }
}
