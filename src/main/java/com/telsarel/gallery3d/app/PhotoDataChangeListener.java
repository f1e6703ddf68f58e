/*
 * Turns content-dirty notices into adapter.reloadData calls only while a data listener is
 * attached; notices arriving with none are dropped.
 */
package com.telsarel.gallery3d.app;

import com.telsarel.gallery3d.data.ContentListener;

class PhotoDataChangeListener implements ContentListener {
    final PhotoDataAdapter adapter;

    PhotoDataChangeListener(PhotoDataAdapter photoDataAdapter) {
        super();
        this.adapter = photoDataAdapter;
    }

    @Override
    public void onContentDirty() {
        if(this.adapter.dataListener == null) {
            return;
        }

        this.adapter.reloadData();
    }
}
