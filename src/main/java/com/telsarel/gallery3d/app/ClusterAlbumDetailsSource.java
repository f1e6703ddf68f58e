/*
 * Supplies the details panel of a cluster album page. getPositionOf picks the slot whose details
 * are shown, and getDetails reads that slot's item and highlights it.
 */
package com.telsarel.gallery3d.app;

import com.telsarel.gallery3d.data.MediaDetails;
import com.telsarel.gallery3d.data.MediaObject;
import com.telsarel.gallery3d.ui.DetailsHelper$DetailsSource;

class ClusterAlbumDetailsSource implements DetailsHelper$DetailsSource {
    /**
     * Set by getPositionOf and read by getDetails, so getPositionOf has to run first. The field
     * starts at 0.
     */
    private int position;

    final ClusterAlbumPage page;

    ClusterAlbumDetailsSource(ClusterAlbumPage page) {
        this.page = page;
    }

    @Override
    public int getPositionOf(int index) {
        if (page.dataAdapter.isActive(index)) {
            this.position = index;
        } else {
            this.position = page.dataAdapter.getActiveStart();
            if (!page.dataAdapter.isActive(this.position)) {
                // Returns -1 when even the start of the active range is not active.
                return -1;
            }
        }

        return this.position;
    }

    @Override
    public MediaDetails getDetails() {
        MediaObject p = page.dataAdapter.get(position);
        MediaDetails details = null;
        // A slot with no item gives null details and sets no highlight.
        if(p != null){
            page.highlightDrawer.setHighlightItem(p.getPath());
            details = p.getDetails(0);
        }
        return details;
    }
}
