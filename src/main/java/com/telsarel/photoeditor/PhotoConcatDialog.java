/*
 * Title-less dialog for the photo concat page: showWithLayout sets the layout, fills the title
 * with the message, wires both buttons to one DialogClickListener, centers the transparent window
 * and shows it.
 */
package com.telsarel.photoeditor;

import com.telsarel.gallery3d.R;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

class PhotoConcatDialog extends Dialog {
    private View.OnClickListener clickListener;
    final PhotoConcatPage page;

    PhotoConcatDialog(PhotoConcatPage page, Context context) {
        super(context);
        this.clickListener = new DialogClickListener(this);
        this.page = page;
        // Feature 1 is Window.FEATURE_NO_TITLE; it must be requested before setContentView.
        requestWindowFeature(1);
    }

    private void applyWindowStyle() {
        this.page.dialogWindow = getWindow();
        this.page.dialogWindow.setBackgroundDrawableResource(R.color.transparents);
        this.page.dialogWindow.getWindowStyle();
        // 17 is Gravity.CENTER.
        this.page.dialogWindow.setGravity(17);
    }

    final void showWithLayout(int layoutId, String message) {
        // Content is set first because bindText looks up views in this layout.
        setContentView(layoutId);
        bindText(message);
        applyWindowStyle();
        setCanceledOnTouchOutside(true);
        show();
    }

    private void bindText(String message) {
        ((TextView) findViewById(R.id.dialog_editing_title)).setText(message);
        TextView cancelBtn = (TextView) findViewById(R.id.sure);
        // Messages ending in the unsaved-changes string get a fixed label on the sure button
        // instead of the layout's text.
        if (message.endsWith(this.page.getString(R.string.photo_multistitching_verify_unsaved))) {
            cancelBtn.setText("放弃");
        }
        cancelBtn.setOnClickListener(this.clickListener);
        ((TextView) findViewById(R.id.button_continue_edit)).setOnClickListener(this.clickListener);
    }
}
