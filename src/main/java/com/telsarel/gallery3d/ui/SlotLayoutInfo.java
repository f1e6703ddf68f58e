/*
 * Holds one slot's column, row, slot index, visibility and flags for a NetSlotView layout.
 */
package com.telsarel.gallery3d.ui;

class SlotLayoutInfo {
    int column;
    int row;
    int slot;
    boolean visible;
    int flags;
    final NetSlotView.Layout layout;

    SlotLayoutInfo(NetSlotView.Layout layout) {
        this.layout = layout;
        // Column, row and slot start at -1.
        column = -1; row = -1; slot = -1;
        flags = 0;
    }
}
