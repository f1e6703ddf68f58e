/*
 * Single-selection click handler for one merge-frame item: clicking an item that is already
 * selected does nothing, otherwise every item in the panel's container is deselected, this one is
 * selected and stored, and the panel applies its frame.
 */
package com.telsarel.photoeditor;

import android.view.View;

import com.telsarel.photoeditor.actions.EffectAction;
import com.telsarel.photoeditor.actions.MergeFrameAction;

/**
 * 特效动作监听器
 */
class EffectItemListener implements EffectAction.Listener {
    final EffectAction action;
    final MergeFrameBar panel;

    EffectItemListener(MergeFrameBar panel, EffectAction action) {
        this.panel = panel;
        this.action = action;
    }

    @Override
    public void onClick() {
        if (!action.isSelected()) {
            int childCount = panel.container.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = panel.container.getChildAt(i);
                if (child != null) {
                    child.setSelected(false);
                }
            }
            action.setSelected(true);
            panel.selectedAction = (MergeFrameAction) action;
            // The action is cast to MergeFrameAction, so this listener must only be attached to
            // merge-frame items.
            MergeFrameBar.access$1600(panel, (MergeFrameAction) action);
        }
    }

    @Override
    public void onDone() {
        // Don't need to do anything
    }
}
