package com.telsarel.gallery3d.app;

import android.content.Context;
import android.util.DisplayMetrics;

import com.telsarel.gallery3d.ui.NetSlotView$Spec;
import com.telsarel.gallery3d.ui.NetSlotView$TimeLabelSpec;

/**
 * The sizes of a shared album's grid on NetAlbumPage (photo slots, the clusters' title rows and
 * the time labels left of them), in pixels of the device, made once.
 */
final class Config$NetAlbumPage {
    /**
     * Built on the first get; the density of that first context is kept for the process.
     */
    private static Config$NetAlbumPage instance;

    public final NetSlotView$Spec slotViewSpec = new NetSlotView$Spec();
    public final NetSlotView$TimeLabelSpec labelSpec = new NetSlotView$TimeLabelSpec();

    /**
     * Synchronized so that two first callers cannot each build an instance.
     */
    public static synchronized Config$NetAlbumPage get(Context context) {
        if (instance == null) {
            instance = new Config$NetAlbumPage(context);
        }
        return instance;
    }

    private Config$NetAlbumPage(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float density = metrics.density;

        // This must be set before the slot spec's paddingLeft copies it below; at density 2 the
        // column is 128 pixels.
        labelSpec.labelWidth = dp(density, 64);
        labelSpec.padding = dp(density, 8);
        labelSpec.spacing = dp(density, 6);

        slotViewSpec.slotWidth = dp(density, 78);
        slotViewSpec.slotHeight = dp(density, 78);
        slotViewSpec.slotGap = dp(density, 3);
        slotViewSpec.titleHeight = dp(density, 48);
        slotViewSpec.clusterGap = dp(density, 12);
        // The time labels take the column left of the photos.
        slotViewSpec.paddingLeft = labelSpec.labelWidth;
        slotViewSpec.paddingTop = dp(density, 8);
        slotViewSpec.paddingBottom = dp(density, 8);
    }

    /**
     * Rounds to the nearest pixel: 3 at density 1.5 is 4.5, which becomes 5.
     */
    private static int dp(float density, int value) {
        return Math.round(density * value);
    }
}
