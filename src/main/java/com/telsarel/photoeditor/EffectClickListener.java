/*
 * Handles a click on one effect item of an EffectsBar and starts that effect. It clears the
 * selection of every sibling item, selects the clicked one except in the flip panel, and records
 * the filter when the panel is the filter gallery. It then opens the toolbar container if the
 * action asks for it and begins the action with the bar as its filter-change callback; onDone
 * hides the action again.
 */
package com.telsarel.photoeditor;

import com.telsarel.gallery3d.R;

import android.view.View;
import android.view.ViewGroup;

import com.telsarel.photoeditor.actions.EffectAction;
import com.telsarel.photoeditor.actions.MicroAction;

/**
 * 效果动作监听器
 */
class EffectClickListener implements EffectAction.Listener {
    final EffectAction action;
    final EffectsBar bar;

    EffectClickListener(EffectsBar bar, EffectAction action) {
        this.bar = bar;
        this.action = action;
    }

    @Override
    public void onClick() {
        // A busy toggle button swallows the click, so no action starts and nothing changes.
        if (!bar.toggleButton.isBusy()) {
            bar.toggleButton.setPressed(true);
            if (bar.getRootView().findViewById(R.id.last_operation_btn) != null) {
                bar.toolKit.removeFullscreenTool(true);
            }
            bar.currentAction = action;
            // The action must already sit in a ViewGroup; that parent holds the sibling items to
            // deselect.
            ViewGroup parent = (ViewGroup) bar.currentAction.getParent();
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                if (child != null) {
                    child.setSelected(false);
                }
            }
            // Icons in the flip panel (one-shot turns and flips) are never left selected; other
            // panels mark the clicked item.
            if (bar.itemLayoutId != R.layout.photoeditor_effects_flip) {
                bar.currentAction.setSelected(true);
            } else {
                bar.currentAction.setSelected(false);
            }
            // In the filter panel, the action must be a MicroAction.
            if (bar.itemLayoutId == R.layout.photoeditor_effects_gallery) {
                bar.selectedFilter = ((MicroAction) action).filter_tool;
            }
            if (action.isShowToolBar()) {
                bar.toolbarContainer.removeAllViews();
                bar.toolbarContainer.setVisibility(0);
            }
            bar.currentAction.setFilterChangedCallback(bar);
            bar.currentAction.begin(bar.effectContext, bar.toolKit);
        }
    }

    @Override
    public void onDone() {
        bar.hideAction(null, false);
    }
}
