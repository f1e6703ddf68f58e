package com.telsarel.gallery3d.ui;

/**
 * The sizes of the title rows of a NetAlbumView, in pixels: the width of the time-label column on
 * the left, the padding inside a title row and the spacing between its picture and its texts.
 */
public class NetSlotView$TimeLabelSpec {
    /**
     * All three start at 0, so an unset value adds no width, padding or spacing.
     */
    public int labelWidth;
    public int padding;
    public int spacing;
}
