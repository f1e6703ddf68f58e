/*
 * Details source for the net photo page. Details always come from the model's current media item,
 * using page.detailsType. getPositionOf returns the index it is given unchanged.
 */
package com.telsarel.gallery3d.app;

import com.telsarel.gallery3d.ui.DetailsHelper$DetailsSource;
import com.telsarel.gallery3d.data.MediaDetails;
import com.telsarel.gallery3d.ui.DetailsHelper;

class NetPhotoDetailsSource implements DetailsHelper$DetailsSource {

    private int index;

    final NetPhotoPage page;

    NetPhotoDetailsSource(final NetPhotoPage netPhotoPage) {
        page = netPhotoPage;
    }

    @Override
    public MediaDetails getDetails() {
        return page.model.getCurrentMediaItem().getDetails(page.detailsType);
    }

    @Override
    public int getPositionOf(int index) {
        this.index = index;
        return index;

    }

}
