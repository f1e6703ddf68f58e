/*
 * An in-memory SQLite index that stands in for the system's media store, with one table per media
 * type, both built with the same columns. scan walks a folder tree and writes one row per picture
 * file; query, insert, delete and update all reach a table through tableOf and narrow to one row
 * through withId. Each change notifies observers of the URI, and the cursors from query register
 * for those notices. onCreate must run before scan or any other call, because it opens db.
 */
package com.telsarel.gallery3d.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * The host's part of MediaStore (authority "media"): what the system's media scanner would have
 * indexed of the device's storage. scan(root) lists the pictures under root, each with the
 * columns the system keeps (path, size, bucket of its folder, dates, size in pixels); the app
 * queries content://media/external/images/media and .../video/media as on a device. Videos are
 * not indexed.
 */
public class HostMediaProvider extends ContentProvider {
    /**
     * The video table gets the same columns as the image table, so the app's video queries still
     * name columns that exist.
     */
    private static final String[] TABLES = {"images", "video"};
    private static final String COLUMNS = "_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, "
            + "_size INTEGER, _display_name TEXT, title TEXT, mime_type TEXT, "
            + "date_added INTEGER, date_modified INTEGER, datetaken INTEGER, "
            + "bucket_id INTEGER, bucket_display_name TEXT, orientation INTEGER, "
            + "width INTEGER, height INTEGER, latitude REAL, longitude REAL, "
            + "description TEXT, isprivate INTEGER, mini_thumb_magic INTEGER, duration INTEGER, "
            + "resolution TEXT";

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // A null path opens an in-memory database, so the index lasts only as long as this
        // provider object.
        db = SQLiteDatabase.create(null);
        for (String table : TABLES) {
            db.execSQL("CREATE TABLE " + table + " (" + COLUMNS + ")");
        }
        return true;
    }

    /**
     * Indexes every picture file under root, as the media scanner does after the storage is
     * mounted. Returns how many it found.
     */
    public int scan(File root) {
        int count = 0;
        File[] files = root.listFiles();
        if (files == null) {
            return 0;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Sub-folder counts add up: a root holding trip with 3 pictures and family with 2
                // returns 5.
                count += scan(file);
            } else if (mimeType(file) != null) {
                insertPicture(file);
                count++;
            }
        }
        return count;
    }

    private void insertPicture(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the bounds are decoded, which fills outWidth and outHeight without loading pixels.
        // A file that cannot be decoded leaves them negative, which is why width and height are
        // clamped to 0 below.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        File folder = file.getParentFile();
        String name = file.getName();
        long modified = file.lastModified();
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("_size", file.length());
        values.put("_display_name", name);
        // The title drops only the last extension: "picture0.jpg" gives "picture0", "a.b.jpg"
        // gives "a.b", and a name without a dot is kept whole.
        values.put("title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        values.put("mime_type", mimeType(file));
        // The two date columns hold seconds, while datetaken holds milliseconds; a modified time
        // of 5500 ms is stored as 5 and 5500.
        values.put("date_added", modified / 1000);
        values.put("date_modified", modified / 1000);
        values.put("datetaken", modified);
        // The system names a folder's bucket by the hash of its lower-cased path.
        values.put("bucket_id", folder.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode());
        values.put("bucket_display_name", folder.getName());
        values.put("orientation", 0);
        values.put("width", Math.max(0, options.outWidth));
        values.put("height", Math.max(0, options.outHeight));
        db.insert("images", null, values);
        // Each inserted row notifies observers of the images URI, so an app already watching it
        // reloads.
        getContext().getContentResolver().notifyChange(
                Uri.parse("content://media/external/images/media"), null);
    }

    private static String mimeType(File file) {
        // Locale.ROOT keeps the lower-casing independent of the default locale, so "IMG.JPG"
        // matches ".jpg" everywhere.
        String name = file.getName().toLowerCase(Locale.ROOT);
        if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (name.endsWith(".png")) {
            return "image/png";
        } else if (name.endsWith(".gif")) {
            return "image/gif";
        }
        return null;
    }

    /**
     * The table of content://media/<volume>/(images|video)/media[/<id>], or null.
     */
    private static String tableOf(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() < 3 || !"media".equals(segments.get(2))) {
            return null;
        }
        String type = segments.get(1);
        return "images".equals(type) ? "images" : ("video".equals(type) ? "video" : null);
    }

    private static String withId(Uri uri, String selection) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() < 4) {
            return selection;
        }
        // A fourth segment selects one row and is ANDed with any caller selection: id 7 with
        // "bucket_id = ?" becomes "_id = 7 AND (bucket_id = ?)".
        String byId = "_id = " + Long.parseLong(segments.get(3));
        return selection == null || selection.isEmpty() ? byId : byId + " AND (" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        String table = tableOf(uri);
        if (table == null) {
            return null;
        }
        // A "limit" query parameter becomes the SQL LIMIT; when it is absent the value is null and
        // all rows are returned.
        Cursor cursor = db.query(table, projection, withId(uri, selection), selectionArgs, null,
                null, sortOrder, uri.getQueryParameter("limit"));
        // Registering the cursor on the request URI lets the notifyChange calls in this provider
        // reach the app's open cursors.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        String table = tableOf(uri);
        return table == null ? null : "vnd.android.cursor.dir/" + table;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = tableOf(uri);
        if (table == null) {
            return null;
        }
        long id = db.insert(table, null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        // The returned URI is the request URI with the new row id appended, for example
        // …/images/media/4.
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String table = tableOf(uri);
        if (table == null) {
            return 0;
        }
        int count = db.delete(table, withId(uri, selection), selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String table = tableOf(uri);
        if (table == null) {
            return 0;
        }
        int count = db.update(table, values, withId(uri, selection), selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
