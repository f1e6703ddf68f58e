package com.telsarel.gallery3d.app;

import android.content.Context;
import android.util.DisplayMetrics;

import com.telsarel.gallery3d.ui.ClusterSlotView$Spec;
import com.telsarel.gallery3d.ui.ClusterSlotView$TimeLabelSpec;

/**
 * The sizes of a local album's grid (AlbumPage, ClusterAlbumPage, SafeBoxPage): photo slots, the
 * clusters' title rows and the time labels left of the photos, in pixels of the device, made once.
 */
final class Config$AlbumPage {
    private static Config$AlbumPage instance;

    /**
     * Slots the grid keeps displays for (the sliding window's size).
     */
    public static final int CACHE_SIZE = 96;
    public static final int COLUMN_COUNT = 4;

    public final ClusterSlotView$Spec slotViewSpec = new ClusterSlotView$Spec();
    public final ClusterSlotView$TimeLabelSpec labelSpec = new ClusterSlotView$TimeLabelSpec();

    /**
     * How far the eye is from the screen, in pixels (the viewpoint of the pages' 3D layout): the
     * 30 cm a phone is held at.
     */
    public final float userDistance;

    public static synchronized Config$AlbumPage get(Context context) {
        // Made from the first caller's context only; later contexts and metric changes are
        // ignored.
        if (instance == null) {
            instance = new Config$AlbumPage(context);
        }
        return instance;
    }

    private Config$AlbumPage(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float density = metrics.density;
        // 0.3 m is 11.81 inches. At an xdpi of 320 this gives about 3780 px.
        userDistance = 0.3f / 0.0254f * metrics.xdpi;

        labelSpec.labelWidth = dp(density, 64);
        labelSpec.spacing = dp(density, 6);
        labelSpec.verticalPadding = dp(density, 4);
        labelSpec.titleLeftMargin = dp(density, 8);
        labelSpec.timeOffset = dp(density, 4);
        labelSpec.subtitleOffset = dp(density, 2);

        slotViewSpec.slotGap = dp(density, 3);
        // The photos share the width right of the time labels, COLUMN_COUNT to a row.
        int width = metrics.widthPixels - labelSpec.labelWidth;
        // For example, width 1080 at density 3: the label takes 192 and the gap is 9, so (888 −
        // 45) / 4 = 210. The floor is 48 dp, which is 144 px.
        int side = Math.max(dp(density, 48),
                (width - slotViewSpec.slotGap * (COLUMN_COUNT + 1)) / COLUMN_COUNT);
        slotViewSpec.slotWidth = side;
        slotViewSpec.slotHeight = side;
        slotViewSpec.titleHeight = dp(density, 48);
        slotViewSpec.clusterGap = dp(density, 12);
        slotViewSpec.paddingLeft = labelSpec.labelWidth;
        slotViewSpec.paddingTop = dp(density, 8);
        slotViewSpec.paddingBottom = dp(density, 8);
    }

    private static int dp(float density, int value) {
        // Rounded, not cut: density 1.5 × 3 gives 5, not 4.
        return Math.round(density * value);
    }
}
