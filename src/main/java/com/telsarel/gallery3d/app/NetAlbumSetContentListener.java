/*
 * Requests a fresh load from the adapter's reload task whenever the watched content reports itself
 * dirty; the reload task must already exist by then.
 */
package com.telsarel.gallery3d.app;

import com.telsarel.gallery3d.data.ContentListener;

class NetAlbumSetContentListener implements ContentListener {
    final NetAlbumSetDataAdapter adapter;

    NetAlbumSetContentListener(NetAlbumSetDataAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onContentDirty() {
        adapter.reloadTask.requestLoad();
    }
}
