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
        // Details come from the model's current item; type 1 gives the safe box's pictures their
        // names decrypted, as its own page shows them, and 0 the others' paths.
        return this.page.model.getCurrentMediaItem().getDetails(this.page.pageType == 4 ? 1 : 0);
    }

    @Override
    public int getPositionOf(int index) {
        // The index is stored and returned unchanged.
        this.position = index;
        return index;
    }
}
