package com.telsarel.gallery3d.app;

/**
 * Keeps its own reference to the page besides handing it to GLRoot2.
 */
class GLRootHolder extends GLRoot2 {
    final AlbumSetPage page;

    GLRootHolder(AlbumSetPage albumSetPage) {
        super(albumSetPage);
        this.page = albumSetPage;
    }

}
