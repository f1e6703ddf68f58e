package com.telsarel.gallery3d.data;

import android.content.ContentResolver;
import android.database.Cursor;

import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.app.GalleryApp;
import com.telsarel.gallery3d.provider.AlbumStore.LoginAccountsColumns$Album;
import com.telsarel.gallery3d.provider.AlbumStore.LoginAccountsColumns$User;

import java.util.ArrayList;

/**
 * The set of shared albums ("circles") of the signed-in user, newest first, read from the login
 * provider's album table. Each album is a NetAlbum at this set's path plus its id, whose cover is
 * the album's cover photo, or the default cover it was made with (MediaSet.initCover). The list is
 * read again whenever the album table changes.
 */
public class NetAlbumSet extends MediaSet {
    /**
     * loadAlbums reads these by index: 0 uid, 1 title, 2 creator, 4 cover uid. create_time (3) is
     * not read.
     */
    private static final String[] ALBUM_PROJECTION = {
        "uid", "title", "creater", "create_time", "cover_uid"
    };

    private final GalleryApp app;
    private final ChangeNotifier changeNotifier;
    private final ArrayList albums = new ArrayList();

    public NetAlbumSet(Path path, GalleryApp app) {
        super(path, nextVersionNumber());
        this.app = app;
        // Watches the album table; getDataVersion asks it whether to reload.
        changeNotifier = new ChangeNotifier(this, LoginAccountsColumns$Album.uri, app);
    }

    /**
     * The title of the album of this id, or null when there is none.
     */
    public static String getAlbumName(ContentResolver resolver, long albumId) {
        return queryString(resolver, LoginAccountsColumns$Album.uri, "title", albumId);
    }

    /**
     * What an album shows under its title: the nick (or else the name) of the member of this id,
     * the album's creator.
     */
    public static String querySubtitle(ContentResolver resolver, int userId) {
        String nick = queryString(resolver, LoginAccountsColumns$User.uri, "nick", userId);
        // An empty or missing nick falls back to the name. The result is null when neither is
        // stored.
        return nick != null && nick.length() > 0 ? nick
                : queryString(resolver, LoginAccountsColumns$User.uri, "name", userId);
    }

    private static String queryString(ContentResolver resolver, android.net.Uri uri, String column,
            long uid) {
        Cursor cursor = resolver.query(uri, new String[] { column }, "uid=?",
                new String[] { String.valueOf(uid) }, null);
        if (cursor == null) {
            return null;
        }
        try {
            // Only the first matching row is read. No row gives null.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    private void loadAlbums() {
        ArrayList loaded = new ArrayList();
        DataManager dataManager = app.getDataManager();
        Cursor cursor = app.getContentResolver().query(LoginAccountsColumns$Album.uri,
                ALBUM_PROJECTION, null, null, "create_time DESC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    int uid = cursor.getInt(0);
                    String title = cursor.getString(1);
                    int creator = cursor.getInt(2);
                    int coverUid = cursor.getInt(4);
                    Path childPath = path.getChild(uid);
                    // The album already bound to this path is reused, so holders keep the same
                    // object. A reused album gets only the new title; its subtitle is kept.
                    NetAlbum album = (NetAlbum) dataManager.peekMediaObject(childPath);
                    if (album == null) {
                        album = new NetAlbum(childPath, app, uid, title,
                                querySubtitle(app.getContentResolver(), creator));
                    } else {
                        album.setName(title);
                    }
                    // A negative cover uid leaves the album's cover as it was.
                    if (coverUid >= 0) {
                        album.initCover(app, title, coverUid);
                    }
                    loaded.add(album);
                }
            } finally {
                cursor.close();
            }
        }
        // The list is built without the lock and swapped under it, so readers never see it half
        // filled.
        synchronized (albums) {
            albums.clear();
            albums.addAll(loaded);
        }
    }

    @Override
    public int getSubMediaSetCount(boolean clusters) {
        synchronized (albums) {
            return albums.size();
        }
    }

    @Override
    public MediaSet getSubMediaSet(int index, boolean clusters) {
        synchronized (albums) {
            // The index must be below getSubMediaSetCount. The list may be replaced between the
            // two calls, and an index out of range throws.
            return (MediaSet) albums.get(index);
        }
    }

    @Override
    public String getName() {
        return app.getResources().getString(R.string.list_circles_page_title);
    }

    /**
     * Reads the albums again when the album table changed since the last call, and takes a new
     * version too when one of its albums has a newer one (new pictures in a circle).
     */
    @Override
    public long getDataVersion() {
        boolean changed = changeNotifier.isDirty();
        if (changed) {
            loadAlbums();
        }
        synchronized (albums) {
            for (int i = 0; i < albums.size(); i++) {
                // An album whose version is newer than this set's current one forces a new version
                // here. Asking each album may make it reload too.
                changed |= ((MediaSet) albums.get(i)).getDataVersion() > id;
            }
        }
        if (changed) {
            id = nextVersionNumber();
        }
        return id;
    }
}
