package com.telsarel.photoeditor;

import com.telsarel.photoeditor.ui.EffectsMenuBase$OnToggleListener;

/**
 * Told when a tab of the effects menu is pressed: whether it was showing, and the effect it
 * stands for. Returns whether the tab is to show as selected.
 */
public interface EffectsMenu$OnToggleListener extends EffectsMenuBase$OnToggleListener {
    boolean onToggle(boolean isShowing, int effectType);
}
