/*
 * Dialog that lists update items with confirm and cancel buttons and a remember checkbox. The
 * constructor stores the items and update text and opens the preference file. show3 then sets the
 * layout, looks up and wires the views, styles the window and shows it. The checkbox starts from
 * the stored boolean. Its changes go to a RememberDayCheckListener, and both buttons go to an
 * UpdateDialogClickListener; each is built with this dialog.
 */
package com.telsarel.gallery3d.ui.settings;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.telsarel.gallery3d.R;

public class CheckUpdateDialog extends Dialog {

    private TextView titleView;
    private TextView confirmButton;
    private TextView cancelButton;
    private CheckBox checkBox;
    private ListView listView;
    String items;
    String updateInfo;
    Context context;
    private Window window;
    /**
     * Serves as both the preference file name and the boolean key in it; AboutPage uses it for
     * both too.
     */
    public static String PREF_CHECKED_KEY = "ischecked";
    private CompoundButton.OnCheckedChangeListener checkListener = new RememberDayCheckListener(
            this);
    SharedPreferences prefs;

    public CheckUpdateDialog(Context context, String items, String updateInfo) {
        super(context);
        // A window feature must be requested before content is set, which happens later in show3.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
        this.items = items;
        this.updateInfo = updateInfo;
        prefs = context.getSharedPreferences(PREF_CHECKED_KEY,
                Context.MODE_PRIVATE);
    }

    /**
     * Must run after setContentView; before that, findViewById returns null and the first setter
     * call throws.
     */
    private void initViews() {
        titleView = (TextView) findViewById(R.id.update_title);
        checkBox = (CheckBox)findViewById(R.id.remember_choice_checkbox);
        checkBox.setTextColor(0xFF888888);
        // Defaults to unchecked when nothing has been stored yet.
        checkBox.setChecked(prefs.getBoolean(PREF_CHECKED_KEY, false));
        checkBox.setOnCheckedChangeListener(checkListener);
        listView = (ListView)findViewById(R.id.update_content);
        UpdateListAdapter adapter = new UpdateListAdapter(this,items);
        listView.setAdapter(adapter);
        confirmButton = (TextView)findViewById(R.id.update_confirm);
        confirmButton.setOnClickListener(clickListener);
        cancelButton = (TextView)findViewById(R.id.update_cancel);
        cancelButton.setOnClickListener(clickListener);
    }
    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * initViews wires the buttons.
     */
    View.OnClickListener clickListener = new UpdateDialogClickListener(this);
    
    /**
     * Order matters: layout, then views, then window styling, then show. Calling the inherited
     * show() directly skips the layout and wiring.
     */
    public void show3() {
        this.setContentView(R.layout.check_update_dialog);
        initViews();
        setupWindow();
        show();
    }
    
    /**
     * Must follow setContentView in show3, which has already created the window's decor.
     */
    public void setupWindow(){
        window = this.getWindow();
        window.setBackgroundDrawableResource(R.color.dialog_window_background_color);
        window.setGravity(Gravity.CENTER);
    }
}
