/*
 * Defers a toggle of one effects-menu item. If the view with id index is not yet selected and no
 * press is in progress, it sets the menu's pressing flag, presses the item, and toggles the item
 * with whatever onToggle returns for the old selection and mode.
 */
package com.telsarel.photoeditor;

import com.telsarel.gallery3d.app.TLog;

class EffectsToggleRunnable implements Runnable {
    final EffectsMenu menu;
    final int index;
    final EffectsMenu$OnToggleListener listener;
    final int mode;

    EffectsToggleRunnable(EffectsMenu menu, int index, EffectsMenu$OnToggleListener listener, int mode) {
        this.menu = menu;
        this.index = index;
        this.listener = listener;
        this.mode = mode;
    }

    @Override
    public void run() {
        boolean selected = menu.findViewById(this.index).isSelected();
        TLog.w("Effectsbar", "setToggleRunnalbe, mPressing=" + menu.pressing);
        // pressing blocks further toggles until something else clears it. It is set before
        // pressItem, so any re-entry during the press sees it.
        if (!selected && !menu.pressing) {
            TLog.w("Effectsbar", "setPressed true");
            menu.pressing = true;
            menu.pressItem(this.index);
            menu.toggleItem(this.index, this.listener.onToggle(selected, this.mode));
        }
    }
}
