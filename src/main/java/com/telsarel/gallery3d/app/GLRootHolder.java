package com.telsarel.gallery3d.app;

/**
 * Keeps its own reference to the page besides handing it to AlbumSetPageView.
 */
class GLRootHolder extends AlbumSetPageView {
    final AlbumSetPage page;

    GLRootHolder(AlbumSetPage albumSetPage) {
        super(albumSetPage);
        this.page = albumSetPage;
    }

}
