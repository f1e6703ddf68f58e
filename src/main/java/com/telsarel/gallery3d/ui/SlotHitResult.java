package com.telsarel.gallery3d.ui;

/**
 * What a touch point hits in a slot layout: the slot index (-1 for none), the item within the
 * slot, and whether the touch is to be ignored (it fell on a part that takes no touches).
 */
class SlotHitResult {
    public int index = -1;
    public int itemIndex = -1;
    public boolean ignored;
}
