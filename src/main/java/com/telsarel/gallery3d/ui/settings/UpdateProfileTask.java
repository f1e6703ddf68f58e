/*
 * UI-thread runnable that WupResultHandler queues after an update response. It reloads the avatar
 * (head URL plus /100) and the nickname on the main page from the activity's userInfo.
 */
package com.telsarel.gallery3d.ui.settings;

class UpdateProfileTask implements
        Runnable {

    final WupResultHandler activity;

    UpdateProfileTask(WupResultHandler wupresulthandler) {
        activity = wupresulthandler;
    }

    @Override
    public void run() {
        activity.activity.imageDownloader.display(activity.activity.userInfo
                .getHeadUrl() + "/100", activity.activity.mainPage.getAvatar());

        activity.activity.mainPage.setNickname(activity.activity.userInfo
                .getNickname());
    }
}
