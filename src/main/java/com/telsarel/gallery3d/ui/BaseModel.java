package com.telsarel.gallery3d.ui;

/**
 * The albums an album-set view shows: one BaseModel$AlbumSetItem per album, in order. The view
 * tells the model which albums it shows (setActiveWindow) and hears of changes through its
 * BaseModel$Listener.
 */
public interface BaseModel {

    /**
     * The number of albums. getItem can still give null for some of them.
     */
    int size();

    /**
     * The album at index, or null while it is not loaded.
     */
    BaseModel$AlbumSetItem getItem(int index);

    /**
     * The listener that hears of size, content and load-state changes.
     */
    void setModelListener(BaseModel$Listener listener);

    /**
     * The albums from start (inclusive) to end (exclusive) are on the screen.
     */
    void setActiveWindow(int start, int end);

    /**
     * What an album-set view tells of the user's gestures on its albums; each method does nothing
     * until a listener overrides it.
     */
    public static class SimpleListener {

        /**
         * A finger went down on the album at index (-1: on no album), with shift mode or not.
         */
        public void onAlbumSelected(int index, boolean isShift) {
        }

        /**
         * The user asked for selection mode.
         */
        public void onSelectionRequested() {
        }

        /**
         * A tap on the album at index (-1: on the slot that creates an album).
         */
        public void onItemSingleTap(int index, boolean isShift) {
        }

        /**
         * A tap on the album at index; isSet is true when it hit the album's title row rather
         * than its pictures.
         */
        public void onItemTap(int index, boolean isShift, boolean isSet) {
        }

        /**
         * A long press on the album at index, with shift mode or not.
         */
        public void onItemLongClick(int index, boolean isShift) {
        }

        /**
         * The finger left without a tap: what onAlbumSelected marked is no longer pressed.
         */
        public void onSelectionCleared() {
        }
    }
}
