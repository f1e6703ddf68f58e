package com.telsarel.gallery3d.ui;

/**
 * The sizes of a ClusterSlotView's grid, in pixels: a photo slot is slotWidth by slotHeight,
 * slotGap apart; a cluster's title row is titleHeight tall and clusterGap more space follows a
 * cluster's last row. paddingLeft keeps room for the time labels left of the slots. The same
 * sizes as a NetSlotView$Spec (both views lay out with NetSlotView.Layout).
 */
public class ClusterSlotView$Spec extends NetSlotView$Spec {
}
