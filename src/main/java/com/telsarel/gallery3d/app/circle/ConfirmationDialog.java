/*
 * Titleless centered yes/no dialog whose message depends on a mode: 0 shows the
 * create_dialog_message string and any other value the invite_dialog_message string. showMode
 * stores the mode before building the views, and both buttons share one
 * ConfirmationDialogListener, which can read mode and activity.
 */
package com.telsarel.gallery3d.app.circle;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.app.ActivityState;

public class ConfirmationDialog extends Dialog {
    ActivityState activity;
    View.OnClickListener clickListener = new ConfirmationDialogListener(this);
    int mode;
    private TextView okButton;
    private TextView cancelButton;
    private Window window;

    public ConfirmationDialog(Context context, ActivityState activity) {
        super(context);
        requestWindowFeature(1);
        this.activity = activity;
    }

    private void bindViews() {
        ((TextView)findViewById(R.id.dialog_message)).setText(
                mode == 0? R.string.create_dialog_message : R.string.invite_dialog_message);
        okButton = (TextView)findViewById(R.id.sure);
        okButton.setOnClickListener(clickListener);
        cancelButton = (TextView)findViewById(R.id.chanel);
        cancelButton.setOnClickListener(clickListener);
    }

    public void configureWindow() {
        window = getWindow();
        window.setBackgroundDrawableResource(R.drawable.share_dialog_background);
        window.setGravity(Gravity.CENTER);
    }

    public void showMode(int mode) {
        // mode must be set before bindViews, which reads it to pick the message; calling showMode
        // again rebuilds the content with the new mode.
        this.mode = mode;
        setContentView(R.layout.confirmation_dialog);
        bindViews();
        configureWindow();
        show();
    }
}
