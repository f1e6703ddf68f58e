/*
 * A settings sub-page. It shows or hides its layout, sets the shared title text when shown, and
 * attaches the shared click listener to its share button, which PageClickListener routes to share.
 * share opens the system chooser for a plain-text send intent and counts a share event.
 */
package com.telsarel.gallery3d.ui.settings;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsarel.gallery3d.R;
import com.telsarel.http.Statistics;

public class SharePage implements ISettingPage {

    private RelativeLayout layout;
    private TextView titleView;
    private SettingActivity activity;
    private TextView shareButton;

    public SharePage(SettingActivity activity, TextView titleView,
            RelativeLayout layout, View.OnClickListener listener) {
        this.activity = activity;
        bindViews(titleView, layout, listener);
    }

    private void bindViews(TextView titleView, RelativeLayout layout,
            View.OnClickListener listener) {
        this.titleView = titleView;
        this.layout = layout;
        // The button is looked up inside this page's layout, so layout must be assigned first.
        shareButton = (TextView) this.layout.findViewById(R.id.setting_share_button);
        shareButton.setOnClickListener(listener);
    }

    @Override
    public void show2() {
        layout.setVisibility(View.VISIBLE);
        titleView.setText(R.string.item_share_text);
    }

    @Override
    public void hide() {
        layout.setVisibility(View.GONE);
    }

    @Override
    public boolean isShown() {
        // Visibility is the page's only state; INVISIBLE counts as not shown, just like GONE.
        return layout.getVisibility() == View.VISIBLE;
    }

    public void share() {
        Intent intent = new Intent();
        String title = activity.getString(R.string.share_title);
        String content = activity.getString(R.string.share_content);
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        activity.startActivity(Intent.createChooser(intent, title));
        // Counted once the chooser starts, whether or not the user picks a target.
        Statistics.getInstance(activity).incrementCount(Statistics.EVENT_SHARE);
    }
}
