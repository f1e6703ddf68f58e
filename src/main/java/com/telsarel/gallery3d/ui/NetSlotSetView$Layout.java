package com.telsarel.gallery3d.ui;

/**
 * Where the slots of the shared albums go: one album per row, as in SlotSetView$Layout, each
 * row a cover under the album's title.
 */
public class NetSlotSetView$Layout extends SlotSetView$Layout {

    public NetSlotSetView$Layout(AlbumSetView.Spec spec) {
        // Lays out exactly as its superclass does with the same spec.
        super(spec);
    }
}
