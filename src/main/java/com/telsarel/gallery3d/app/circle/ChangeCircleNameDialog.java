/*
 * Dialog for renaming a circle, prefilled with the current name. display must be called to use it:
 * it sets the layout, binds the text field and both buttons, styles the window, shows the dialog
 * and forces the soft keyboard up. Both buttons share one NameDialogClickListener, and edits go to
 * a NameTextWatcher.
 */
package com.telsarel.gallery3d.app.circle;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.telsarel.gallery3d.R;

public class ChangeCircleNameDialog extends Dialog {
    FriendActivity activity;
    private int circleId;
    private String circleName;
    View.OnClickListener clickListener = new NameDialogClickListener(this);
    EditText nameEditText;
    private TextView leftButton;
    private TextView rightButton;
    private Window window;

    public ChangeCircleNameDialog(FriendActivity activity, int circleId, String circleName) {
        super(activity);
        // 1 is Window.FEATURE_NO_TITLE; window features must be requested before setContentView,
        // which display calls later.
        requestWindowFeature(1);
        this.activity = activity;
        this.circleId = circleId;
        this.circleName = circleName;
    }

    /**
     * Hiding uses nameEditText's window token, so it only works after display has bound the views;
     * showing forces the keyboard regardless of focus.
     */
    final void toggleKeyboard(boolean show) {
        InputMethodManager imm = (InputMethodManager)((InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE));
        if (show) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        } else {
            imm.hideSoftInputFromWindow(nameEditText.getWindowToken(), 0);
        }
    }

    private void bindViews() {
        nameEditText = (EditText)findViewById(R.id.name_edit_text);
        nameEditText.setText(circleName);
        // Focus selects the whole prefilled name so typing replaces it.
        nameEditText.setSelectAllOnFocus(true);
        nameEditText.addTextChangedListener(new NameTextWatcher(this));
        leftButton = (TextView)findViewById(R.id.sure);
        leftButton.setOnClickListener(clickListener);
        rightButton = (TextView)findViewById(R.id.chanel);
        rightButton.setOnClickListener(clickListener);
    }

    public void display() {
        setContentView(R.layout.friendpage_changecirclename);
        bindViews();
        configureWindow();
        show();
        toggleKeyboard(true);
    }

    public void configureWindow() {
        window = getWindow();
        window.setBackgroundDrawableResource(R.drawable.share_dialog_background);
        window.setGravity(Gravity.CENTER);
    }
}
