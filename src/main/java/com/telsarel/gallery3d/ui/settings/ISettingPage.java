/*
 * Visibility contract shared by the About, Feedback and Main settings pages.
 */
package com.telsarel.gallery3d.ui.settings;

public interface ISettingPage {
    public void show2();

    public void hide();

    public boolean isShown();
}
