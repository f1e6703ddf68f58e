/*
 * Called when the feedback page reports that it has hidden itself; if the feedback page is still
 * the visible current page, control switches back to the main page.
 */
package com.telsarel.gallery3d.ui.settings;

class FeedbackHideListener implements FeedbackPage$OnHideListener {

    final SettingActivity activity;

    FeedbackHideListener(SettingActivity settingactivity) {
        activity = settingactivity;
    }

    @Override
    public void onHide() {
        // The check keeps a late callback from replacing a different page that the user already
        // moved to.
        if (activity.currentPage instanceof FeedbackPage
                && activity.currentPage.isShown()) {
            activity.currentPage.hide();
            activity.currentPage = activity.mainPage;
            activity.currentPage.show2();
        }
    }
}
