/*
 * Runs on the UI thread after a full login succeeds and loads the avatar and nickname from the
 * activity's userInfo into the main settings page.
 */
package com.telsarel.gallery3d.ui.settings;

class LoginProfileTask implements Runnable {

    final WupResultHandler activity;

    LoginProfileTask(WupResultHandler wupresulthandler) {
        activity = wupresulthandler;
    }

    @Override
    public void run() {
        // The "/100" suffix goes after the head URL, the same form that onCreate and
        // UpdateProfileTask use.
        activity.activity.imageDownloader.display(
                (new StringBuilder())
                        .append(activity.activity.userInfo.getHeadUrl())
                        .append("/100").toString(),
                activity.activity.mainPage.getAvatar());

        activity.activity.mainPage.setNickname(activity.activity.userInfo
                .getNickname());
    }
}
