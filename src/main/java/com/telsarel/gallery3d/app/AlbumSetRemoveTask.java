/*
 * Removes one cover item from an AlbumSetDataAdapter and reports the change to the adapter's data
 * listener in a fixed order: the data version, then the size change, then the removed index. An
 * index of -1 makes call do nothing and return null.
 */
package com.telsarel.gallery3d.app;

import java.util.concurrent.Callable;

class AlbumSetRemoveTask implements Callable<Void> {

    final AlbumSetDataAdapter adapter;

    String albumId;
    int index;

    public AlbumSetRemoveTask(final AlbumSetDataAdapter adp, final String albumId,
                              int index) {
        adapter = adp;
        this.albumId = albumId;
        this.index = index;

    }

    @Override
    public Void call() {
        if (index != -1) {
            if (adapter.dataListener != null) {
                adapter.dataListener.onDataChanged(adapter.source.getDataVersion());
            }
            // oldSize is captured before removal so both sizes can be reported. For example, with
            // 5 items, removing index 2 reports onSizeChanged(4, 5, false) and then
            // onItemRemoved(4, 2).
            int oldSize = adapter.size;
            adapter.coverItems.remove(index);
            adapter.size = adapter.coverItems.size();
            adapter.dataListener.onSizeChanged(adapter.size, oldSize, false);
            adapter.dataListener.onItemRemoved(adapter.size, index);
        }
        return null;
    }

}
