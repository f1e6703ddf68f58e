/*
 * Holds a final reference to a NetPhotoPage and has no other state or behavior.
 */
package com.telsarel.gallery3d.app;

class NetPhotoPageHolder {

    final NetPhotoPage page;

    NetPhotoPageHolder(final NetPhotoPage netPhotoPage) {
        page = netPhotoPage;
    }

}
