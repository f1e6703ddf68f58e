package com.telsarel.gallery3d.app;

import java.util.concurrent.Callable;

/**
 * Removes one album from the adapter's list; an index of -1 means nothing was found and the task
 * does nothing.
 */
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
                // The data listener is told about the change before the list is modified.
                adapter.dataListener.onDataChanged(adapter.source.getDataVersion());
            }
            adapter.albums.remove(index);
            adapter.size = adapter.albums.size();
            // The old and new size passed here are equal, because size is updated first.
            adapter.modelListener.onSizeChanged(adapter.size, adapter.size, false);
            adapter.modelListener.onItemRemoved(adapter.size, index);
        }
        return null;
    }

}
