/*
 * Passes content-changed notices from the data layer to the adapter's reload task, so that task
 * learns its data is dirty.
 */
package com.telsarel.gallery3d.app;

import com.telsarel.gallery3d.data.ContentListener;

class ClusterAlbumContentListener implements ContentListener {
    final ClusterAlbumDataAdapter adapter;

    ClusterAlbumContentListener(ClusterAlbumDataAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onContentDirty() {
        // If no reload task is set, the notice is dropped.
        if (adapter.reloadTask != null) {
            adapter.reloadTask.notifyDirty();
        }
    }
}
