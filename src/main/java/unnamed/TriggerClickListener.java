package unnamed;

import android.view.View;

import com.tencent.appwallsdk.activity.QQAppWallActivity;

/**
 * The trigger view's click: opens the app wall's page.
 */
public class TriggerClickListener implements View.OnClickListener {

    public void onClick(View view) {
        AppWallManager manager = AppWallManager.getInstance();
        // The address is read on each click, so a changed gallery.appwall.url applies the next
        // time the page opens.
        QQAppWallActivity.showBuildInBrowserActivity(view.getContext(),
                manager.getHomePageUrl(), null);
    }
}
