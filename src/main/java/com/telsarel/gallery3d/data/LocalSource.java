package com.telsarel.gallery3d.data;

import com.telsarel.gallery3d.app.GalleryApp;

import java.util.ArrayList;

/**
 * The local albums and their items. "/local/all", "/local/image", "/local/video" and the
 * picker's "/local/albumneadten" are album sets; "/local/<set>/<id>" is the album of a folder
 * (the id is the hash of its lower-cased path, the folder comes from the path or the album
 * table); "/local/image/item/<id>" and "/local/video/item/<id>" are pictures and videos of the
 * MediaStore. Items a folder scan made are bound to their paths by their album.
 */
class LocalSource extends MediaSource {
    private final GalleryApp application;

    LocalSource(GalleryApp application) {
        super("local");
        this.application = application;
    }

    @Override
    public MediaObject createObject(Path path) {
        String[] segments = path.splitSegments();
        if (segments.length == 2) {
            return new LocalAlbumSet(path, application);
        }
        if (segments.length == 4 && "item".equals(segments[2])) {
            boolean image = "image".equals(segments[1]);
            if (!image && !"video".equals(segments[1])) {
                return null;
            }
            // The id segment must be a decimal number: Integer.valueOf throws
            // NumberFormatException otherwise. Element [0] is the item for this single id.
            ArrayList ids = new ArrayList();
            ids.add(Integer.valueOf(segments[3]));
            return LocalAlbum.getItemsById(application, image, ids)[0];
        }
        if (segments.length == 3) {
            // A non-numeric album segment throws NumberFormatException here rather than returning
            // null.
            int albumId = Integer.parseInt(segments[2]);
            String folder = path.getFolderPath();
            // A folder already recorded on the Path is used first; the album table is queried only
            // when there is none.
            if (folder == null) {
                folder = LocalAlbumSet.queryFolderById(application.getContentResolver(), albumId);
            }
            if (folder == null) {
                return null;
            }
            // Records the folder on the Path, so the next lookup of this path skips the query.
            path.setFolderPath(folder);
            // "image" gives type 2, "video" gives 4, and any other set name gives 14.
            int type = "image".equals(segments[1]) ? 2 : "video".equals(segments[1]) ? 4 : 14;
            // The album's name is the last folder segment, e.g. "/sdcard/DCIM" gives "DCIM". A
            // folder with no '/' gives the whole string, since lastIndexOf returns -1.
            String name = folder.substring(folder.lastIndexOf('/') + 1);
            return new LocalGeneralAlbum(application, path, albumId, name, folder, false, type);
        }
        return null;
    }
}
