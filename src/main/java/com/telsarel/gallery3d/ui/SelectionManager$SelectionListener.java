package com.telsarel.gallery3d.ui;

import com.telsarel.gallery3d.data.Path;

/**
 * Hears a SelectionManager: mode is one of its ENTER_SELECTION_MODE, LEAVE_SELECTION_MODE,
 * SELECT_ALL_MODE and DESELECT_ALL_MODE.
 */
public interface SelectionManager$SelectionListener {
    void onSelectionModeChange(int mode);

    /**
     * selected is the item's state after the change.
     */
    void onSelectionChange(Path path, boolean selected);
}
