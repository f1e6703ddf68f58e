package com.telsarel.gallery3d.app;

import com.telsarel.gallery3d.data.ContentListener;

/**
 * Forwards content-dirty events to the adapter's loader, if one is running.
 */
class NetPhotoContentListener implements ContentListener {

    final NetPhotoDataAdapter adapter;

    NetPhotoContentListener(final NetPhotoDataAdapter adp) {
        adapter = adp;
    }

    @Override
    public void onContentDirty() {
        if (adapter.reloadTask != null) {
            adapter.reloadTask.requestLoad();
        }
    }
}
