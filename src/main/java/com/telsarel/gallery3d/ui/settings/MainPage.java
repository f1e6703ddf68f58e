/*
 * Main settings page. It binds an account header with avatar, nickname and an extra row, two
 * SlipButton toggles and several clickable rows. All rows and the login text share one click
 * listener, and both toggles share one change listener. Those listeners must tell the sources
 * apart themselves. The toggles take their first state from Gallery.autoRefresh and
 * Gallery.showHidden, read only at bind time. Setters let the activity fill in the account header
 * after construction, and visibility is read from the container.
 */
package com.telsarel.gallery3d.ui.settings;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.app.Gallery;
import com.telsarel.support.widget.SlipButton;
import com.telsarel.support.widget.SlipButton$OnChangedListener;

public class MainPage implements ISettingPage {
    private SettingActivity activity;

    private TextView titleView;
    private ImageView avatarView;
    private TextView nicknameText;
    private RelativeLayout extraLayout;
    private SlipButton firstToggle;
    private SlipButton secondToggle;
    private RelativeLayout itemOne;
    private RelativeLayout itemTwo;
    private RelativeLayout hiddenRow;
    private RelativeLayout itemThree;
    private TextView summaryText;
    private RelativeLayout itemFour;
    private LinearLayout container;

    public MainPage(SettingActivity activity, TextView title, LinearLayout container,
            View.OnClickListener clickListener, SlipButton$OnChangedListener changedListener) {
        super();
        this.activity = activity;
        bindViews(title, container, clickListener, changedListener);
    }

    private void bindViews(TextView title, LinearLayout container, View.OnClickListener clickListener,
            SlipButton$OnChangedListener changedListener) {
        titleView = title;
        this.container = container;
        extraLayout = (RelativeLayout) this.container.findViewById(R.id.settings_account_extra);
        firstToggle = (SlipButton) this.container.findViewById(R.id.setting_main_item_auto_fresh);
        // Read once here; later changes to Gallery.autoRefresh do not move the toggle.
        firstToggle.setChecked(Gallery.autoRefresh);
        secondToggle = (SlipButton) this.container.findViewById(R.id.setting_main_item_show_hidden);
        secondToggle.setChecked(Gallery.showHidden);
        itemOne = (RelativeLayout) this.container.findViewById(R.id.setting_item_feedback);
        itemTwo = (RelativeLayout) this.container.findViewById(R.id.setting_item_share);
        // This text view gets the shared click listener too, so tapping the summary acts as a
        // clickable item.
        summaryText = (TextView) this.container.findViewById(R.id.setting_main_item_login);
        itemThree = (RelativeLayout) this.container.findViewById(R.id.setting_item_update);
        hiddenRow = (RelativeLayout) this.container.findViewById(R.id.setting_like_gallery);
        itemFour = (RelativeLayout) this.container.findViewById(R.id.setting_seckill);

        // Hidden unconditionally and given no listener, so this row never responds.
        hiddenRow.setVisibility(View.GONE);

        // Both toggles report to the same listener.
        firstToggle.setOnChangedListener(changedListener);
        secondToggle.setOnChangedListener(changedListener);
        itemOne.setOnClickListener(clickListener);
        itemTwo.setOnClickListener(clickListener);
        summaryText.setOnClickListener(clickListener);
        itemThree.setOnClickListener(clickListener);
        itemFour.setOnClickListener(clickListener);

        avatarView = (ImageView) this.container.findViewById(R.id.settings_account_avatar);
        nicknameText = (TextView) this.container.findViewById(R.id.settings_account_nickname);
    }

    @Override
    public void show2() {
        container.setVisibility(View.VISIBLE);
        titleView.setText(R.string.personal);
    }

    // A value of 0 hides the extra row, any other value shows it
    public void setExtraVisible(int visible) {
        // The argument is not a View visibility constant: passing View.VISIBLE, whose value is 0,
        // hides the row.
        extraLayout.setVisibility(visible == 0 ? View.GONE : View.VISIBLE);
    }

    public void setAvatar(Bitmap avatar) {
        avatarView.setImageBitmap(avatar);
    }

    public void setSummary(CharSequence summary) {
        summaryText.setText(summary);
    }

    public void setNickname(String nickname) {
        nicknameText.setText(nickname);
    }

    @Override
    public void hide() {
        container.setVisibility(View.GONE);
    }

    @Override
    public boolean isShown() {
        return container.getVisibility() == View.VISIBLE;
    }

    /**
     * @return the avatarView
     */
    public ImageView getAvatar() {
        return avatarView;
    }

}
