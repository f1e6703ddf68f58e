/*
 * Base for sources that turn Paths into MediaObjects. loadItems takes the object already bound to
 * each PathId's path, or makes one with createObject, and hands it to the consumer at that
 * PathId's index. Path lookup, peeking and resolving default to null here.
 */
package com.telsarel.gallery3d.data;

import android.net.Uri;

import com.telsarel.gallery3d.app.TLog;

import java.util.ArrayList;

public abstract class MediaSource {
    private String sourceName;

    protected MediaSource(String sourceName) {
        this.sourceName = sourceName;
    }

    public abstract MediaObject createObject(Path path);

    public Path uriToPath(Uri uri) {
        return null;
    }

    public void open() {
    }

    public void loadItems(ArrayList list, MediaSet$ItemConsumer consumer) {
        int i = 0;

        for(int n = list.size(); i < n; ++i) {
            MediaSource$PathId pathId = (MediaSource$PathId)list.get(i);

            MediaObject object = pathId.path.getObject();
            if(object == null) {
                try {
                    // Throwable is caught so one path that fails is logged and skipped while the
                    // rest of the list still loads.
                    object = this.createObject(pathId.path);
                } catch (Throwable e) {
                    TLog.w("MediaSource", "cannot create media object: " + pathId.path, e);
                }
            }

            if(object != null) {
                consumer.onItem(pathId.index, (MediaItem)object);
            }
        }

    }

    public MediaObject peekObject(Path path) {
        return null;
    }

    public void close() {
    }

    public Path resolvePath(Path path) {
        return null;
    }

    public String getSourceName() {
        return this.sourceName;
    }
}
