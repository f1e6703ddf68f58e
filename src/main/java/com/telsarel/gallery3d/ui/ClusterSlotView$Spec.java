package com.telsarel.gallery3d.ui;

/**
 * The sizes of a ClusterSlotView's grid, in pixels: a photo slot is slotWidth by slotHeight,
 * slotGap apart; a cluster's title row is titleHeight tall and clusterGap more space follows a
 * cluster's last row. paddingLeft keeps room for the time labels left of the slots.
 */
public class ClusterSlotView$Spec {
    public int slotWidth = -1;
    public int slotHeight = -1;
    public int slotGap = 0;
    public int titleHeight = -1;
    public int clusterGap = 0;
    public int paddingLeft = 0;
    public int paddingTop = 0;
    public int paddingBottom = 0;
}
