/*
 * A linked-list node that pairs a display item with a start position and an end position, held in
 * public fields that callers set and read directly.
 */
package com.telsarel.gallery3d.ui;

import com.telsarel.gallery3d.util.LinkedNode;

class ItemPositionNode extends LinkedNode {
    public DisplayItem item;
    public PositionRepository$Position startPosition;
    public PositionRepository$Position endPosition;

    public ItemPositionNode(DisplayItem item, PositionRepository$Position startPosition, PositionRepository$Position endPosition) {
        this.item = item;
        this.startPosition = startPosition;
        this.endPosition = endPosition;
    }
}
