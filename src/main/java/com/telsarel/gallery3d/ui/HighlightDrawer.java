package com.telsarel.gallery3d.ui;

import android.content.Context;

import com.telsarel.gallery3d.data.Path;

/**
 * The drawer of a grid while the details of one item are shown: that item (setHighlightItem) is
 * drawn with the selected overlay, and no check marks are drawn.
 */
public class HighlightDrawer extends GridDrawer {
    private Path highlightPath;

    public HighlightDrawer(Context context, SelectionManager selectionManager) {
        super(context, selectionManager);
    }

    /**
     * The item whose details are shown; null for none.
     */
    public void setHighlightItem(Path path) {
        highlightPath = path;
    }

    @Override
    protected boolean isHighlighted(Path path) {
        // Compares by identity, so only the very Path object passed to setHighlightItem counts.
        // Selection mode is not consulted.
        return path != null && path == highlightPath;
    }

    @Override
    protected boolean showsCheckMarks() {
        // No check marks, even in selection mode.
        return false;
    }
}
