/*
 * Manages a top bar made of left, right and indicator buttons and a drop-down container whose
 * content depends on a mode fixed at construction. Modes 0, 1, 3 and 4 each inflate their own menu
 * layout once and cache it, while any other mode leaves the container empty. expand, collapse and
 * toggle switch the container's visibility and the indicator image. showWithAnimation and
 * restoreClickListeners enter and leave a state flagged by menuOpen, and in that state
 * refreshIndicator toggles select-all and shows the result on the indicator.
 */
package com.telsarel.gallery3d.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.telsarel.gallery3d.R;

// 顶部菜单栏, 根据模式加载不同的操作栏
public class TopMenu {

    private View normalBar;

    private View selectBar;

    /**
     * The left and right buttons are found in the activity and are visible only while they hold a
     * listener.
     */
    private ImageView leftButton;

    private ImageView rightButton;

    ImageView indicatorIcon;

    private View shareBar;

    private Activity activity;

    private FrameLayout container;

    private SelectionManager selectionManager;

    /**
     * The listeners are kept so that restoreClickListeners can reattach them after
     * showWithAnimation clears them.
     */
    private View.OnClickListener leftClickListener;

    private View.OnClickListener rightClickListener;

    /**
     * Chooses the inflated layout, the menu items that get listeners, and which buttons
     * showWithAnimation and restoreClickListeners affect.
     */
    private int mode;

    private Animation showAnimation;

    private View albumBar;

    /**
     * Set by showWithAnimation and cleared by restoreClickListeners, in modes 0 and 1 only, and by
     * resetState; refreshIndicator acts only while it is set.
     */
    private boolean menuOpen;

    private LayoutInflater inflater;

    public TopMenu(Activity activity, SelectionManager manager, int mode) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(this.activity);
        this.selectionManager = manager;
        this.mode = mode;
        initViews();
    }

    private void initViews() {
        leftButton = (ImageView) activity.findViewById(R.id.pop_camera_btn);
        rightButton = (ImageView) activity.findViewById(R.id.pop_upload_btn);
        indicatorIcon = (ImageView) activity.findViewById(R.id.popmenu_btn);
        showAnimation = AnimationUtils.loadAnimation(activity, R.anim.menu_rotate);
        container = (FrameLayout) activity.findViewById(R.id.popmenu_frame);
        // Must run after the lookups above, since resetState uses indicatorIcon and container.
        resetState();
    }

    private void updateContainer() {
        // The container is cleared before adding, so it never holds more than one bar.
        container.removeAllViews();
        View bar = getModeView();
        if (bar != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            container.addView(bar, params);
        }
    }

    // 按当前模式取得(必要时加载)对应的操作栏
    private View getModeView() {
        View bar = null;
        // Each bar is inflated at most once and then reused. Mode 2 or any other value returns
        // null, and the container stays empty.
        switch (mode) {
            case 0:
                if (normalBar == null) {
                    normalBar = inflater.inflate(R.layout.popmenu_albumset_layout, null);
                }
                bar = normalBar;
                break;
            case 1:
                if (albumBar == null) {
                    albumBar = inflater.inflate(R.layout.popmenu_safebox_layout, null);
                }
                bar = albumBar;
                break;
            case 3:
                if (selectBar == null) {
                    selectBar = inflater.inflate(R.layout.popmenu_netalbum_layout, null);
                }
                bar = selectBar;
                break;
            case 4:
                if (shareBar == null) {
                    shareBar = inflater.inflate(R.layout.popmenu_netsetalbum_layout, null);
                }
                bar = shareBar;
                break;
        }
        return bar;
    }

    public void resetState() {
        indicatorIcon.setVisibility(View.VISIBLE);
        indicatorIcon.setImageResource(R.drawable.top_menu_00d9);

        // The menu always starts collapsed.
        container.setVisibility(View.INVISIBLE);
        menuOpen = false;
        updateContainer();
    }

    public void setLeftClickListener(View.OnClickListener listener) {
        leftClickListener = listener;
        leftButton.setOnClickListener(listener);
        leftButton.setVisibility(listener == null ? View.INVISIBLE : View.VISIBLE);
    }

    public void showWithAnimation(boolean showUpAnimaion) {
        switch (mode) {
            // Mode 0 clears the left listener and then falls through to mode 1. Mode 3 only clears
            // the right listener and never sets menuOpen.
            case 0:
                leftButton.setOnClickListener(null);
            case 1:
                menuOpen = true;
                indicatorIcon.startAnimation(showAnimation);
                // The runnable is posted to run 200 ms after the rotation starts.
                indicatorIcon.postDelayed(new MenuIconRunnable(this, showUpAnimaion), 200);
                break;
            case 3:
                rightButton.setOnClickListener(null);
                break;
        }
    }

    public void expand() {
        // expand and collapse only swap the indicator image and the container's visibility; they
        // leave menuOpen unchanged.
        indicatorIcon.setImageResource(R.drawable.top_menu_00e0);
        container.setVisibility(View.VISIBLE);
    }

    public void setRightClickListener(View.OnClickListener listener) {
        rightClickListener = listener;
        rightButton.setOnClickListener(listener);
        rightButton.setVisibility(listener == null ? View.INVISIBLE : View.VISIBLE);
    }

    public void setIndicatorChecked(boolean checked) {
        // Only modes 0 and 1 change the image; other modes ignore the call.
        switch (mode) {
        case 0:
        case 1:
            int id = checked ? R.drawable.menu_icon_runnable_00e6 : R.drawable.menu_icon_runnable_00e5;
            indicatorIcon.setImageResource(id);
            break;
        }
    }

    public void collapse() {
        indicatorIcon.setImageResource(R.drawable.top_menu_00d9);
        container.setVisibility(View.INVISIBLE);
    }

    public void setContentClickListener(View.OnClickListener listener) {
        indicatorIcon.setOnClickListener(listener);
        // The ids are looked up inside the bar that updateContainer attached for this mode, so
        // each one must exist in that layout. In mode 2 only the indicator gets the listener.
        switch (mode) {
        case 0:
            container.findViewById(R.id.menu_item_safebox).setOnClickListener(listener);
            container.findViewById(R.id.menu_item_tola_dilivery).setOnClickListener(listener);
            container.findViewById(R.id.menu_item_patch_progressing).setOnClickListener(listener);
            container.findViewById(R.id.menu_item_setting).setOnClickListener(listener);
            break;
        case 1:
            container.findViewById(R.id.menu_item_import).setOnClickListener(listener);
            container.findViewById(R.id.menu_item_delete).setOnClickListener(listener);
            container.findViewById(R.id.menu_item_patch_progressing).setOnClickListener(listener);
            break;
        case 3:
            container.findViewById(R.id.menu_item_refures).setOnClickListener(listener);
            container.findViewById(R.id.menu_item_download).setOnClickListener(listener);
            container.findViewById(R.id.menu_item_friends).setOnClickListener(listener);
            break;
        case 4:
            container.findViewById(R.id.menu_item_refures).setOnClickListener(listener);
            container.findViewById(R.id.menu_item_setting).setOnClickListener(listener);
            break;
        }
    }

    public boolean isExpanded() {
        // The expanded state is read from the container's visibility, not from a field.
        return container.getVisibility() == View.VISIBLE;
    }

    public void toggle() {
        if (isExpanded()) {
            collapse();
        } else {
            expand();
        }
    }

    public void restoreClickListeners() {
        switch (mode) {
        // Mode 0 reattaches the saved left listener and then falls through to mode 1, which clears
        // menuOpen and resets the indicator image.
        case 0:
            leftButton.setOnClickListener(leftClickListener);
        case 1:
            menuOpen = false;
            indicatorIcon.setImageResource(R.drawable.top_menu_00d9);
            break;
        case 3:
            rightButton.setOnClickListener(rightClickListener);
            break;
        }
    }

    public void refreshIndicator() {
        // Acts only while menuOpen is set. It toggles select-all first, then shows the resulting
        // all-selected flag on the indicator.
        if (menuOpen) {
            selectionManager.toggleSelectAll();
            setIndicatorChecked(selectionManager.isAllSelected());
        }
    }

    public void hide() {
        // This also stores null as the saved left listener, so a later restoreClickListeners in
        // mode 0 leaves the left button without one.
        setLeftClickListener(null);
        indicatorIcon.setVisibility(View.INVISIBLE);
        container.setVisibility(View.INVISIBLE);
    }

}
