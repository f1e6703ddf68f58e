/*
 * Turns the fixed sizes of the local album list into device pixels once and gives every caller the
 * same object. The first call to get reads its context's display metrics, and the constructor
 * fills slotViewSpec and labelSpec, which callers then read through the public fields.
 */
package com.telsarel.gallery3d.app;

import android.content.Context;
import android.util.DisplayMetrics;

import com.telsarel.gallery3d.ui.AlbumSetView;

/**
 * The sizes of the local albums' list on AlbumSetPage (rows and their labels), in pixels of the
 * device, made once.
 */
final class Config$AlbumSetPage {
    private static Config$AlbumSetPage instance;

    public final AlbumSetView.Spec slotViewSpec = new AlbumSetView.Spec();
    public final AlbumSetView.LabelSpec labelSpec = new AlbumSetView.LabelSpec();

    /**
     * Synchronized so that concurrent first calls build only one instance; the metrics of the
     * first context fix the sizes, and later contexts are never read.
     */
    public static synchronized Config$AlbumSetPage get(Context context) {
        if (instance == null) {
            instance = new Config$AlbumSetPage(context);
        }
        return instance;
    }

    private Config$AlbumSetPage(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float density = metrics.density;
        // The three font sizes use scaledDensity, which follows the user's font size setting;
        // every other size uses density.
        float scaled = metrics.scaledDensity;

        slotViewSpec.slotHeight = dp(density, 96);
        slotViewSpec.slotGap = dp(density, 96);
        slotViewSpec.paddingTop = dp(density, 8);
        slotViewSpec.paddingBottom = dp(density, 8);

        labelSpec.labelHeight = dp(density, 36);
        labelSpec.titleFontSize = dp(scaled, 16);
        labelSpec.countFontSize = dp(scaled, 14);
        labelSpec.subtitleFontSize = dp(scaled, 12);
        labelSpec.topMargin = dp(density, 8);
        labelSpec.leftMargin = dp(density, 8);
        labelSpec.textSpacing = dp(density, 4);
        labelSpec.textPadding = dp(density, 4);
        labelSpec.frameGap = dp(density, 4);
        labelSpec.horizontalPadding = dp(density, 6);
        labelSpec.titleMargin = dp(density, 4);
    }

    /**
     * Rounds to the nearest pixel: at density 1.5, 36 becomes 54 and 4 becomes 6.
     */
    private static int dp(float density, int value) {
        return Math.round(density * value);
    }
}
