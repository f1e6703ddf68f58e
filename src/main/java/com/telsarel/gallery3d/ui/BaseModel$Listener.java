package com.telsarel.gallery3d.ui;

import java.util.ArrayList;

/**
 * What a BaseModel tells the view that shows it.
 */
public interface BaseModel$Listener {

    /**
     * Something the albums show changed (e.g. a cover loaded): redraw.
     */
    void onContentInvalidated();

    /**
     * The number of albums is now size.
     */
    void onSizeChanged(int size);

    /**
     * The albums from start on changed; oldItems are the items they replaced.
     */
    void onContentChanged(int size, int start, ArrayList oldItems);

    /**
     * The album at index now shows newItem in place of oldItem.
     */
    void onItemReplaced(int index, BaseModel$AlbumSetItem oldItem, BaseModel$AlbumSetItem newItem);

    /**
     * The model's load state changed.
     */
    void onStateChanged(int state);

    /**
     * The albums were loaded again from start on; oldItems are the items they replaced.
     */
    void onContentReloaded(int size, int start, ArrayList oldItems);
}
