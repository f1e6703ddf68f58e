/*
 * Shows the photo saver's message dialog. showWithText sets the layout, fills the text, wires the
 * back and ok buttons to one shared DialogButtonListener, styles the window and shows the dialog,
 * which closes on an outside touch.
 */
package com.telsarel.photoeditor;

import com.telsarel.gallery3d.R;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

class PhotoSaveDialog extends Dialog {
    final PhotoSaver saver;
    private View.OnClickListener clickListener = new DialogButtonListener(this);

    PhotoSaveDialog(PhotoSaver saver, Context ctx) {
        super(ctx);
        this.saver = saver;
        // Feature 1 is Window.FEATURE_NO_TITLE, which has to be requested before any content is
        // set.
        requestWindowFeature(1);
    }

    private void applyWindowStyle() {
        // Stores this window on the saver, which therefore holds the window of the most recently
        // shown dialog.
        this.saver.dialogWindow = getWindow();
        this.saver.dialogWindow.setBackgroundDrawableResource(R.color.transparents);
        this.saver.dialogWindow.getWindowStyle();
        // Gravity 17 is Gravity.CENTER.
        this.saver.dialogWindow.setGravity(17);
    }

    final void showWithText(int layoutId, String text) {
        setContentView(layoutId);
        setMessageText(text);
        applyWindowStyle();
        setCanceledOnTouchOutside(true);
        show();
    }

    private void setMessageText(String text) {
        ((TextView) findViewById(R.id.text)).setText(text);
        TextView backView = (TextView) findViewById(R.id.back);
        // Texts ending in the saver's photo_saver_dialog_mess string give the back button a
        // different fixed label.
        if (text.endsWith(this.saver.getString(R.string.photo_saver_dialog_mess))) {
            backView.setText("放弃");
        }
        backView.setOnClickListener(this.clickListener);
        ((TextView) findViewById(R.id.ok)).setOnClickListener(this.clickListener);
    }
}
