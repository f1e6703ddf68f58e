/*
 * Titleless centered dialog confirming that a circle should be deleted or left. Mode 1 selects the
 * delete title and message and any other value the exit ones; display sets the layout, binds the
 * texts and both buttons, styles the window and shows it. Both buttons share one
 * DeleteAndExitDialogListener, which can reach the owning FriendActivity.
 */
package com.telsarel.gallery3d.app.circle;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.telsarel.gallery3d.R;

public class DeleteAndExitDialog extends Dialog {
    FriendActivity activity;
    private int circleId;
    View.OnClickListener clickListener = new DeleteAndExitDialogListener(this);
    private int mode;
    private TextView leftButton;
    private TextView rightButton;
    private Window window;

    public DeleteAndExitDialog(FriendActivity activity, int circleId, int mode) {
        super(activity);
        // 1 is Window.FEATURE_NO_TITLE, requested here because features must precede the
        // setContentView call in display.
        requestWindowFeature(1);
        this.activity = activity;
        this.circleId = circleId;
        this.mode = mode;
    }

    private void bindViews() {
        ((TextView)findViewById(R.id.dialog_title)).setText(
                mode == 1 ? R.string.delete_dialog_title : R.string.exit_dialog_title);
        ((TextView)findViewById(R.id.dialog_message)).setText(
                mode == 1 ? R.string.delete_dialog_message : R.string.exit_dialog_message);
        leftButton = (TextView)findViewById(R.id.sure);
        leftButton.setOnClickListener(clickListener);
        rightButton = (TextView)findViewById(R.id.chanel);
        rightButton.setOnClickListener(clickListener);
    }

    public void display() {
        setContentView(R.layout.friendpage_exit_dialog);
        bindViews();
        configureWindow();
        show();
    }

    public void configureWindow() {
        window = getWindow();
        window.setBackgroundDrawableResource(R.drawable.share_dialog_background);
        window.setGravity(Gravity.CENTER);
    }
}
