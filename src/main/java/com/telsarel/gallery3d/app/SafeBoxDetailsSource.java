/*
 * Details source for the safe box page that remembers which item's details are shown.
 * getPositionOf falls back to the adapter's default index when asked for an invalid one, and
 * returns -1 if that is invalid too. getDetails reads the remembered index, highlights that item's
 * path and returns its details.
 */
package com.telsarel.gallery3d.app;

import com.telsarel.gallery3d.ui.DetailsHelper$DetailsSource;
import com.telsarel.gallery3d.data.MediaDetails;
import com.telsarel.gallery3d.data.MediaObject;
import com.telsarel.gallery3d.ui.DetailsHelper;

class SafeBoxDetailsSource implements DetailsHelper$DetailsSource {
    private int index;

    final SafeBoxPage page;

    SafeBoxDetailsSource(final SafeBoxPage safeBoxPage) {
        page = safeBoxPage;
    }
    @Override
    public int getPositionOf(int index) {
        if (page.dataAdapter.isValidIndex(index)) {
            this.index = index;
        } else {
            this.index = page.dataAdapter.getDefaultIndex();
            if (!page.dataAdapter.isValidIndex(this.index)) {
                return -1;
            }
        }
        return this.index;
    }

    @Override
    public MediaDetails getDetails() {
        // The index comes from the last getPositionOf call, so that call must run first for the
        // intended item.
        MediaObject item = page.dataAdapter.getItem(index);
        if (item == null)
            return null;
        page.highlightDrawer.setHighlightItem(item.getPath());
        return item.getDetails(1);
    }

}
