package com.telsarel.gallery3d.data;

/**
 * Listens to the album set an album belongs to: when the set changes, the album is marked for a
 * reload and its own listeners are told.
 */
public class AlbumChangeNotifier implements ContentListener {
    private final MediaSet album;

    public AlbumChangeNotifier(MediaSet album) {
        this.album = album;
    }

    @Override
    public void onContentDirty() {
        // Invalidated first, so listeners told next already find the album due for a reload.
        album.invalidate();
        album.notifyListeners();
    }
}
