/*
 * Turns the fixed sizes of the shared album list into device pixels once and keeps them in one
 * shared instance. The first call to get reads its context's display metrics, and the constructor
 * fills the row spec, which has the same type as the local list's, and the label spec.
 */
package com.telsarel.gallery3d.app;

import android.content.Context;
import android.util.DisplayMetrics;

import com.telsarel.gallery3d.ui.AlbumSetView;
import com.telsarel.gallery3d.ui.NetAlbumSetView;

/**
 * The sizes of the shared albums' list on AlbumSetPage (rows and the titles over the covers), in
 * pixels of the device, made once.
 */
final class Config$NetAlbumSetPage {
    private static Config$NetAlbumSetPage instance;

    public final AlbumSetView.Spec slotViewSpec = new AlbumSetView.Spec();
    public final NetAlbumSetView.LabelSpec labelSpec = new NetAlbumSetView.LabelSpec();

    /**
     * Later calls return the instance built on the first call, whatever context they pass.
     */
    public static synchronized Config$NetAlbumSetPage get(Context context) {
        if (instance == null) {
            instance = new Config$NetAlbumSetPage(context);
        }
        return instance;
    }

    private Config$NetAlbumSetPage(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float density = metrics.density;
        float scaled = metrics.scaledDensity;

        slotViewSpec.slotHeight = dp(density, 180);
        slotViewSpec.slotGap = dp(density, 188);
        slotViewSpec.paddingTop = dp(density, 8);
        slotViewSpec.paddingBottom = dp(density, 8);

        labelSpec.labelHeight = dp(density, 40);
        labelSpec.labelOffsetX = dp(density, 4);
        labelSpec.labelOffsetY = 0;
        labelSpec.labelPaddingLeft = dp(density, 8);
        // This is half the screen width in pixels at the first call, not scaled by density: a
        // display 1080 pixels wide gives 540, and the width in that moment's orientation is kept.
        labelSpec.labelMaxWidth = metrics.widthPixels / 2;
        // Font sizes use scaledDensity so they follow the user's font size setting.
        labelSpec.titleFontSize = dp(scaled, 16);
        labelSpec.subtitleFontSize = dp(scaled, 12);
    }

    private static int dp(float density, int value) {
        return Math.round(density * value);
    }
}
