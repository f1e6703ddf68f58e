package com.telsarel.gallery3d.ui;

import android.graphics.Rect;
import android.view.MotionEvent;

import com.telsarel.gallery3d.app.ActivityState;
import com.telsarel.gallery3d.app.GalleryActivity;

/**
 * The list of the shared albums ("circles") on AlbumSetPage: one album per row, its cover with its
 * title over it. A tap on the title row opens the album's members, a tap on the cover the album.
 */
public class NetAlbumSetView extends AlbumSetView {

    /**
     * The title row over a cover: its height, where the title starts, its font sizes and how
     * wide it may be.
     */
    public static class LabelSpec {
        public int labelHeight;
        public int labelOffsetX;
        public int labelOffsetY;
        public int labelPaddingLeft;
        public int labelMaxWidth;
        public int titleFontSize;
        public int subtitleFontSize;
    }

    private final LabelSpec labelSpec;

    public NetAlbumSetView(GalleryActivity activity, ListDrawer drawer, Spec spec,
            LabelSpec labelSpec, int pageType, ActivityState page) {
        super(activity, drawer, spec, pageType, page, new NetSlotSetView$Layout(spec));
        this.labelSpec = labelSpec;
        // Replaces the window set by the superclass with the one for shared albums.
        window = new NetAlbumSetSlidingWindow(this, activity, drawer, labelSpec);
    }

    @Override
    void onTap(int index, MotionEvent e, int top) {
        boolean isSet = false;
        // With no slot (-1), the tap never counts as a title tap.
        if (index != -1) {
            Rect rect = getSlotRect(index);
            // Moves the touch into content coordinates. Example: getY 300, top 100 and scroll 400
            // give 600. With a row top of 560 and labelHeight 60, 600 < 620, so it is a title tap.
            float y = e.getY() - top + getScrollPosition();
            isSet = y < rect.top + labelSpec.labelHeight;
        }
        listener.onItemTap(index, isOnCreateSlot(e, top), isSet);
    }
}
