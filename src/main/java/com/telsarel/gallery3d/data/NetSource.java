/*
 * Builds the shared-album object for a "net" path from its segments: a two-segment "all" path
 * gives the album set, a three-segment one an album whose creator is read from the album table by
 * queryCreator, and "image/item/<id>" a photo. Any other shape yields null.
 */
package com.telsarel.gallery3d.data;

import android.database.Cursor;

import com.telsarel.gallery3d.app.GalleryApp;
import com.telsarel.gallery3d.provider.AlbumStore.LoginAccountsColumns$Album;

/**
 * The shared albums: "/net/all" is the set of them, "/net/all/<id>" one album, and
 * "/net/image/item/<id>" one photo.
 */
class NetSource extends MediaSource {
    private final GalleryApp application;

    NetSource(GalleryApp application) {
        super("net");
        this.application = application;
    }

    @Override
    public MediaObject createObject(Path path) {
        // Segments include the source name, e.g. {"net", "all", "12"} for "/net/all/12", so "all"
        // is at index 1.
        String[] segments = path.splitSegments();
        if (segments.length == 2 && "all".equals(segments[1])) {
            return new NetAlbumSet(path, application);
        }
        if (segments.length == 3 && "all".equals(segments[1])) {
            // A non-numeric id throws NumberFormatException here instead of returning null.
            int albumId = Integer.parseInt(segments[2]);
            return new NetAlbum(path, application, albumId, queryCreator(albumId));
        }
        if (segments.length == 4 && "image".equals(segments[1]) && "item".equals(segments[2])) {
            return new NetImage(path, application, Integer.parseInt(segments[3]));
        }
        return null;
    }

    /**
     * The creator of the album, whose name the album shows under its title; 0 when unknown.
     */
    private int queryCreator(int albumId) {
        // Only the first row matching the album id is read.
        Cursor cursor = application.getContentResolver().query(LoginAccountsColumns$Album.uri,
                new String[] { "creater" }, "uid=?", new String[] { String.valueOf(albumId) },
                null);
        if (cursor == null) {
            // A missing cursor and an empty result both give 0.
            return 0;
        }
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }
}
