package com.telsarel.gallery3d.ui;

import com.telsarel.gallery3d.app.GalleryActivity;
import com.telsarel.gallery3d.data.DataManager;
import com.telsarel.gallery3d.data.MediaItem;
import com.telsarel.gallery3d.data.MediaObject;
import com.telsarel.gallery3d.data.MediaSet;
import com.telsarel.gallery3d.data.MediaSet$ItemConsumer;
import com.telsarel.gallery3d.data.Path;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.LinkedList;

/**
 * The selection of a page: which items (or, on album-set pages, which albums) of the source set
 * are selected, and whether the page is in selection mode. The selected paths are kept as the
 * clicked set; in select-all mode the set holds the paths NOT selected instead, so that selecting
 * everything does not list every item. The listener hears mode changes (ENTER/LEAVE selection
 * mode, SELECT_ALL, DESELECT_ALL) and each toggled item.
 */
public class SelectionManager {
    /**
     * The mode values passed to onSelectionModeChange.
     */
    public static final int ENTER_SELECTION_MODE = 1;
    public static final int LEAVE_SELECTION_MODE = 2;
    public static final int SELECT_ALL_MODE = 3;
    public static final int DESELECT_ALL_MODE = 4;

    private final GalleryActivity activity;
    /**
     * True when the items are the albums of the source set (sub-sets), false for its media items.
     */
    private final boolean isAlbumSet;
    /**
     * In normal mode its insertion order is the order getSelected returns. In select-all mode it
     * holds the deselected paths instead.
     */
    private final LinkedHashSet<Path> clickedSet = new LinkedHashSet<Path>();
    private MediaSet sourceMediaSet;
    private SelectionManager$SelectionListener listener;

    /**
     * Selection mode: the views show check marks and taps select. Read directly by the slot items
     * of this package.
     */
    boolean inSelectionMode;
    /**
     * When true, membership in clickedSet is inverted: isItemSelected XORs it.
     */
    private boolean inverseSelection;
    private boolean autoLeaveSelectionMode = true;
    private boolean clickSelectMode;
    private boolean singleSelect;
    private boolean showCheckBox;
    private boolean createPressed;
    private Path highlightPath;
    /**
     * The item selected last by a click.
     */
    private Path clickedPath;

    public SelectionManager(GalleryActivity activity, boolean isAlbumSet) {
        this.activity = activity;
        this.isAlbumSet = isAlbumSet;
    }

    public void setSelectionListener(SelectionManager$SelectionListener listener) {
        this.listener = listener;
    }

    /**
     * The set whose items (or albums) are selected.
     */
    public void setSourceMediaSet(MediaSet set) {
        sourceMediaSet = set;
    }

    /**
     * With auto-leave on, deselecting the last selected item leaves selection mode.
     */
    public void setAutoLeaveSelectionMode(boolean enable) {
        autoLeaveSelectionMode = enable;
    }

    public void enterSelectionMode() {
        // Listeners hear ENTER only when the mode actually changes.
        if (inSelectionMode) return;
        inSelectionMode = true;
        notifyModeChange(ENTER_SELECTION_MODE);
    }

    /**
     * Leaves selection mode and drops the selection.
     */
    public void leaveSelectionMode() {
        if (!inSelectionMode) return;
        inSelectionMode = false;
        // Drops both the set and the inversion, so the next entry starts with nothing selected.
        inverseSelection = false;
        clickedSet.clear();
        clickedPath = null;
        notifyModeChange(LEAVE_SELECTION_MODE);
    }

    public boolean inSelectionMode() {
        return inSelectionMode;
    }

    /**
     * Selects every item of the source set (entering selection mode).
     */
    public void selectAll() {
        // Inversion is on and the set is empty before listeners hear ENTER and then SELECT_ALL, so
        // both see everything selected.
        inverseSelection = true;
        clickedSet.clear();
        enterSelectionMode();
        notifyModeChange(SELECT_ALL_MODE);
    }

    /**
     * Drops the whole selection, which also leaves selection mode.
     */
    public void deselectAll() {
        inverseSelection = false;
        clickedSet.clear();
        clickedPath = null;
        // Listeners hear DESELECT_ALL before LEAVE. If the page was not in selection mode, LEAVE
        // is not sent.
        notifyModeChange(DESELECT_ALL_MODE);
        leaveSelectionMode();
    }

    public void toggleSelectAll() {
        if (isAllSelected()) {
            deselectAll();
        } else {
            selectAll();
        }
    }

    /**
     * True after selectAll, until the selection is dropped (items deselected since then still
     * count as select-all mode).
     */
    public boolean inSelectAllMode() {
        return inverseSelection;
    }

    public boolean isAllSelected() {
        int total = getTotalCount();
        // An empty source set never counts as all selected, so toggleSelectAll then calls
        // selectAll.
        return total > 0 && getSelectedCount() == total;
    }

    public boolean isItemSelected(Path path) {
        // Example: in select-all mode a path found in the set gives true ^ true, false, because it
        // was deselected.
        return inverseSelection ^ clickedSet.contains(path);
    }

    /**
     * The number of items (albums) in the source set; 0 without one.
     */
    public int getTotalCount() {
        MediaSet set = sourceMediaSet;
        if (set == null) return 0;
        return isAlbumSet ? set.getSubMediaSetCount(false) : set.getMediaItemCount();
    }

    public int getSelectedCount() {
        int count = clickedSet.size();
        if (inverseSelection) {
            // Example: 10 items with 3 deselected in select-all mode gives 7.
            count = getTotalCount() - count;
        }
        return count;
    }

    /**
     * Toggles the item (entering selection mode when it selects). total is how many items the
     * page shows: selecting the last unselected one turns into select-all.
     */
    public void toggle(Path path, int index, int total) {
        // In select-all mode a member of the set is a deselected path, so removing it selects the
        // path and adding it deselects the path.
        if (clickedSet.contains(path)) {
            clickedSet.remove(path);
        } else {
            addToSelection(path);
        }
        afterChange(path, total);
    }

    /**
     * Selects the item if it is not selected yet, like toggle otherwise.
     */
    public void select(Path path, int index, int total) {
        // In select-all mode an unselected path sits in the set, so removing it is what selects
        // it.
        if (!isItemSelected(path)) {
            if (inverseSelection) {
                clickedSet.remove(path);
            } else {
                addToSelection(path);
            }
        } else {
            // Already selected: this only makes sure selection mode is on.
            enterSelectionMode();
        }
        afterChange(path, total);
    }

    /**
     * Toggles the item, against the size of the source set.
     */
    public void toggleSelection(Path path) {
        // Index -1: toggle does not use the index.
        toggle(path, -1, getTotalCount());
    }

    private void addToSelection(Path path) {
        enterSelectionMode();
        // Single select drops every other item, and any select-all, before adding this one.
        if (singleSelect) {
            inverseSelection = false;
            clickedSet.clear();
        }
        clickedSet.add(path);
        // In select-all mode this path is being deselected; getClickedPath checks selection, so it
        // gives null for it.
        clickedPath = path;
    }

    private void afterChange(Path path, int total) {
        int count = getSelectedCount();
        // Example: with total 5, picking the fifth item turns into select-all with an empty set.
        // The check is skipped in single select and when already inverted.
        if (!inverseSelection && !singleSelect && total > 0 && count == total) {
            selectAll();
        }
        if (listener != null) {
            // The listener hears the item's state after any switch to select-all.
            listener.onSelectionChange(path, isItemSelected(path));
        }
        // Deselecting the last item leaves selection mode, which also drops the selection. The
        // switch to select-all needs a nonzero count, so it never happens in the same call.
        if (count == 0 && autoLeaveSelectionMode) {
            leaveSelectionMode();
        }
    }

    /**
     * The item selected last by a click while it is still selected, else null.
     */
    public Path getClickedPath() {
        Path path = clickedPath;
        // A clicked path that has since been deselected gives null.
        return path != null && isItemSelected(path) ? path : null;
    }

    public ArrayList<Path> getSelected(boolean expandSet) {
        return getSelected(expandSet, Integer.MAX_VALUE);
    }

    /**
     * The selected paths, at most maxSelection of them, in the order they were selected (or the
     * source set's order in select-all mode). With expandSet, a selected album gives the paths
     * of its items instead of its own.
     */
    public ArrayList<Path> getSelected(boolean expandSet, int maxSelection) {
        final ArrayList<Path> selected = new ArrayList<Path>();
        // Select-all mode walks the source set and skips the deselected paths.
        if (inverseSelection) {
            MediaSet set = sourceMediaSet;
            // With no source set, select-all mode yields nothing.
            if (set == null) return selected;
            if (isAlbumSet) {
                for (int i = 0, n = set.getSubMediaSetCount(false); i < n; i++) {
                    // Checked before each album; items inside an expanded album are capped by
                    // ItemCollector, so the last album may be cut off partway.
                    if (selected.size() >= maxSelection) break;
                    MediaSet subset = set.getSubMediaSet(i, false);
                    Path path = subset.getPath();
                    if (!clickedSet.contains(path)) {
                        addPaths(selected, subset, path, expandSet, maxSelection);
                    }
                }
            } else {
                set.forEachItem(new ItemCollector(selected, clickedSet, maxSelection));
            }
        } else {
            DataManager dataManager = activity.getDataManager();
            for (Path path : clickedSet) {
                if (selected.size() >= maxSelection) break;
                // Only album-set pages expand. If the lookup gives null, the album's own path is
                // added instead.
                if (isAlbumSet && expandSet) {
                    MediaSet subset = (MediaSet) dataManager.getMediaObject(path);
                    addPaths(selected, subset, path, true, maxSelection);
                } else {
                    selected.add(path);
                }
            }
        }
        return selected;
    }

    private static void addPaths(ArrayList<Path> out, MediaSet set, Path path, boolean expandSet,
            int maxSelection) {
        if (!expandSet || set == null) {
            out.add(path);
        } else {
            // Expanded items are not filtered: the deselected set holds album paths only.
            set.forEachItem(new ItemCollector(out, null, maxSelection));
        }
    }

    /**
     * The selected media objects (albums on album-set pages), looked up by path.
     */
    public LinkedList<MediaObject> getSelectedItems() {
        LinkedList<MediaObject> items = new LinkedList<MediaObject>();
        DataManager dataManager = activity.getDataManager();
        // Not expanded, so on album-set pages the list holds albums, not their items.
        for (Path path : getSelected(false)) {
            items.add(dataManager.getMediaObject(path));
        }
        return items;
    }

    /**
     * The click-select mode of a page, where taps select instead of opening items.
     */
    public void setSelectionMode(boolean clickSelect) {
        clickSelectMode = clickSelect;
    }

    public boolean isClickSelectMode() {
        return clickSelectMode;
    }

    /**
     * With single select on, selecting an item drops the others.
     */
    public void setSingleSelect(boolean singleSelect) {
        this.singleSelect = singleSelect;
    }

    /**
     * Whether the views draw check boxes on the items in selection mode.
     */
    public void setShowCheckBox(boolean show) {
        showCheckBox = show;
    }

    /**
     * Whether the "create" slot of the album set is pressed.
     */
    public void setCreatePressed(boolean pressed) {
        createPressed = pressed;
    }

    public boolean isCreatePressed() {
        return createPressed;
    }

    /**
     * The album the list shows as pressed; null for none.
     */
    public void setHighlightPath(Path path) {
        highlightPath = path;
    }

    private void notifyModeChange(int mode) {
        if (listener != null) {
            listener.onSelectionModeChange(mode);
        }
    }

    /**
     * Collects the paths of the items it is shown, skipping those in the excluded set, up to a
     * limit.
     */
    private static class ItemCollector implements MediaSet$ItemConsumer {
        private final ArrayList<Path> out;
        /**
         * Null means no exclusions.
         */
        private final java.util.Set<Path> excluded;
        private final int maxSelection;

        ItemCollector(ArrayList<Path> out, java.util.Set<Path> excluded, int maxSelection) {
            this.out = out;
            this.excluded = excluded;
            this.maxSelection = maxSelection;
        }

        @Override
        public void onItem(int index, MediaItem item) {
            // Null items are skipped. Once the limit is reached, further items are ignored, but
            // the set still calls onItem for them.
            if (item == null || out.size() >= maxSelection) return;
            Path path = item.getPath();
            if (excluded == null || !excluded.contains(path)) {
                out.add(path);
            }
        }
    }
}
