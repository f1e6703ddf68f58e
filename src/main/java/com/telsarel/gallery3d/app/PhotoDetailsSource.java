package com.telsarel.gallery3d.app;

import com.telsarel.gallery3d.ui.DetailsHelper$DetailsSource;
import com.telsarel.gallery3d.data.MediaDetails;
import com.telsarel.gallery3d.ui.DetailsHelper;

class PhotoDetailsSource implements DetailsHelper$DetailsSource {
    final PhotoPage page;
    private int position;

    PhotoDetailsSource(PhotoPage photoPage) {
        super();
        this.page = photoPage;
    }

    @Override
    public MediaDetails getDetails() {
        // Details come from the model's current item, with the page's currentIndex passed in.
        return this.page.model.getCurrentMediaItem().getDetails(this.page.currentIndex);
    }

    @Override
    public int getPositionOf(int index) {
        // The index is stored and returned unchanged.
        this.position = index;
        return index;
    }
}
