/*
 * Controls the About section of the settings screen and starts an update check when asked. The
 * constructor connects the update button inside the container to the shared click listener. show2
 * and hide switch the container's visibility and record the state in a flag. checkUpdate sends a
 * session from UpdateHelper through the activity's request handler. It then clears the remember
 * flag stored under the key CheckUpdateDialog reads for its checkbox.
 */
package com.telsarel.gallery3d.ui.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.util.NetworkUtil;
import com.telsarel.gallery3d.util.UpdateHelper;

public class AboutPage implements ISettingPage {
    private SettingActivity activity;
    private SharedPreferences prefs;
    private TextView title;
    private RelativeLayout container;
    private TextView updateButton;
    /**
     * Starts true and changes only in show2 and hide, so isShown reports those calls rather than
     * the container's real visibility.
     */
    private boolean hidden = true;

    
    public AboutPage(SettingActivity activity, TextView title, RelativeLayout container,
            View.OnClickListener clickListener) {
        super();
        this.activity = activity;
        bindViews(this.activity,title, container, clickListener);
    }

    private void bindViews(SettingActivity activity, TextView title, RelativeLayout container, 
            View.OnClickListener clickListener){
        this.title = title;
        this.container = container;
        updateButton = (TextView)this.container.findViewById(R.id.setting_update);
        updateButton.setOnClickListener(clickListener);
        
    }
    /**
     * Opens the preference file on first use and caches it; the file name is
     * CheckUpdateDialog.PREF_CHECKED_KEY, the same file the dialog opens.
     */
    private SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = activity.getSharedPreferences(
                    CheckUpdateDialog.PREF_CHECKED_KEY, Context.MODE_PRIVATE);
        }
        return prefs;
    }
    
    @Override
    public void show2() {
        container.setVisibility(View.VISIBLE);
        title.setText(R.string.about);
        hidden = false;
    }

    @Override
    public void hide() {
        container.setVisibility(View.GONE);
        hidden = true;
    }

    @Override
    public boolean isShown() {
        return !hidden;
    }
    
    /**
     * Without a network, only the failure toast follows the start toast. Any exception is printed
     * and swallowed, so callers never see a failure.
     */
    public void checkUpdate(){
        try {
            Toast.makeText(activity, "开始检测升级，请稍候", Toast.LENGTH_SHORT).show();
            if(NetworkUtil.isNetworkAvailable(activity)){
                UpdateHelper upHelp = new UpdateHelper(activity);
                activity.getRequestHandler().checkUpdate(upHelp.getSession());
                // Storing false here means the next CheckUpdateDialog opens with its checkbox
                // unchecked; commit writes synchronously.
                getPrefs().edit().putBoolean(CheckUpdateDialog.PREF_CHECKED_KEY, false).commit();
            }else{
                Toast.makeText(activity.getAndroidContext(), "联网失败，请检查后重试",
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
