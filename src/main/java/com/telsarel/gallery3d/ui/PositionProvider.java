package com.telsarel.gallery3d.ui;

/**
 * Says where an item (by its identity) should appear from when it is first shown, given where it
 * is going to be placed.
 */
public interface PositionProvider {
    /**
     * target is where the item will be placed; the result is where its animation starts.
     */
    PositionRepository$Position getPosition(long identity, PositionRepository$Position target);
}
