package com.telsarel.gallery3d.ui;

/**
 * The sizes of the title rows of a ClusterAlbumView, in pixels: the width of the time-label
 * column, the spacing between title and subtitle, the vertical padding of the title, the left
 * margin of the title texts, how far the time sits right of the row and how far the subtitle's
 * bottom is raised from the title's.
 */
public class ClusterSlotView$TimeLabelSpec {
    /**
     * Plain public fields, all in pixels and 0 until assigned; nothing here checks their ranges.
     */
    public int labelWidth;
    public int spacing;
    public int verticalPadding;
    public int titleLeftMargin;
    public int timeOffset;
    public int subtitleOffset;
}
