package com.telsarel.gallery3d.provider;

import android.content.ContentUris;
import android.net.Uri;
import android.text.TextUtils;

/**
 * The table, where clause and arguments of a provider call. A URI of one path segment names the
 * table and takes the caller's selection; a URI of two segments names one row by its id
 * ("table/uid"), which may not be combined with a selection.
 */
public class SqlArguments {
    public final String table;
    public final String where;
    public final String[] args;

    public SqlArguments(Uri url, String where, String[] args) {
        int segments = url.getPathSegments().size();
        if (segments == 1) {
            this.table = url.getPathSegments().get(0);
            this.where = where;
            // With a table URI, the caller's selection and arguments pass through unchanged, null
            // included.
            this.args = args;
        } else if (segments != 2) {
            throw new IllegalArgumentException("Invalid URI: " + url);
        } else if (!TextUtils.isEmpty(where)) {
            // A row URI with its own selection is refused rather than merged with the id.
            throw new UnsupportedOperationException("WHERE clause not supported: " + url);
        } else {
            this.table = url.getPathSegments().get(0);
            this.where = "uid=?";
            // ContentUris.parseId reads the last segment, so the second segment must be a number.
            this.args = new String[] { String.valueOf(ContentUris.parseId(url)) };
        }
    }

    /**
     * A table URI without a selection, e.g. for inserts.
     */
    public SqlArguments(Uri url) {
        // Inserts take a table URI only; a row URI is refused here.
        if (url.getPathSegments().size() == 1) {
            this.table = url.getPathSegments().get(0);
            this.where = null;
            this.args = null;
        } else {
            throw new IllegalArgumentException("Invalid URI: " + url);
        }
    }
}
