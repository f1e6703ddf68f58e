package com.telsarel.gallery3d.data;

import com.telsarel.gallery3d.app.GalleryApp;

import java.io.File;

/**
 * The safe box: its folder under the app's folder (tola/.sesame) and the folders in it. A safe
 * album's path is its folder's path, so this source is named after the first segment of that
 * folder.
 */
class SafeBoxSource extends MediaSource {
    private final GalleryApp application;

    SafeBoxSource(GalleryApp application) {
        // The source takes the first segment of the safe box folder, e.g. "/x/tola/.sesame" gives
        // "x". The folder must start with '/', or split throws.
        super(Path.fromString(getSafeBoxRoot()).getPrefix());
        this.application = application;
    }

    /**
     * The folder of the safe box, the path of its top set.
     */
    static String getSafeBoxRoot() {
        return MediaSet.tolaDir + "/.sesame";
    }

    /**
     * The safe box folder, or a folder inside it, as a safe album (14: images and videos).
     */
    @Override
    public MediaObject createObject(Path path) {
        String folder = path.toString();
        String root = getSafeBoxRoot();
        // A folder inside the box must exist as a directory; the box folder itself is accepted
        // without that check.
        if (folder.equals(root) || (folder.startsWith(root + "/") && new File(folder).isDirectory())) {
            return new LocalSafeAlbum(application, path, 14);
        }
        return null;
    }
}
