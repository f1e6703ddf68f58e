package com.telsarel.gallery3d.data;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import com.telsarel.gallery3d.app.GalleryApp;
import com.telsarel.gallery3d.app.TLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Maps paths to media objects. The first segment of a path names the MediaSource that creates the
 * object ("local", "net", "filter", and for the safe box the first segment of its folder); an
 * object once created stays bound to its Path, so later lookups return the same one. The top-set
 * ids the pages pass to getTopSetPath pick the set a page starts from.
 */
public class DataManager {
    private static final String TAG = "DataManager";

    /**
     * Held while a loader reads a media set, so two loaders never reload one set at once.
     */
    public static final Object LOCK = new Object();

    /** The local images only. */
    public static final int INCLUDE_LOCAL_IMAGE_ONLY = 5;
    /** The local videos only. */
    public static final int INCLUDE_LOCAL_VIDEO_ONLY = 6;
    /** The local albums, images and videos: the home page's local tab. */
    public static final int INCLUDE_LOCAL_ALL_ONLY = 7;
    /** The safe box. */
    public static final int INCLUDE_SAFE_BOX = 8;
    /** The local albums a picker shows (e.g. to add pictures to the safe box). */
    public static final int INCLUDE_LOCAL_PICKER = 9;
    /** The shared albums ("circles"). */
    public static final int INCLUDE_NET_ALBUMS = 11;

    static final String LOCAL_ALL_SET_PATH = "/local/all";
    static final String LOCAL_IMAGE_SET_PATH = "/local/image";
    static final String LOCAL_VIDEO_SET_PATH = "/local/video";
    static final String LOCAL_PICKER_SET_PATH = "/local/albumneadten";
    static final String NET_SET_PATH = "/net/all";

    private final GalleryApp application;
    /**
     * Linked map, so sources keep their registration order. The key is the source name, which
     * getMediaObject matches against path.getPrefix().
     */
    private final HashMap sourceMap = new LinkedHashMap();
    /**
     * One content observer per watched URI, telling every ChangeNotifier registered for it.
     */
    private final HashMap notifierMap = new HashMap();
    /**
     * Every broker posts to this handler, so notifiers are always told on the main thread.
     */
    private final Handler defaultMainHandler;

    public DataManager(GalleryApp application) {
        this.application = application;
        this.defaultMainHandler = new Handler(application.getMainLooper());
    }

    /**
     * Registers the sources: local albums and items, the safe box, the shared albums and the
     * media-type filters. Called once, right after construction.
     */
    public synchronized void initializeSourceMap() {
        // A second call keeps the sources already registered.
        if (!sourceMap.isEmpty()) {
            return;
        }
        addSource(new LocalSource(application));
        addSource(new SafeBoxSource(application));
        addSource(new NetSource(application));
        // The filter source gets this manager because a filter path names a base set that it looks
        // up through getMediaSet.
        addSource(new FilterSource(this));
    }

    void addSource(MediaSource source) {
        // A source with the same name replaces the earlier one.
        sourceMap.put(source.getSourceName(), source);
    }

    /**
     * The path string of the set a page starts from. 5, 6 and 7 are the local images, videos and
     * both; 8 the safe box; 9 the local albums offered for picking; 11 the shared albums.
     */
    public String getTopSetPath(int typeBits) {
        switch (typeBits) {
            case INCLUDE_LOCAL_IMAGE_ONLY:
                return LOCAL_IMAGE_SET_PATH;
            case INCLUDE_LOCAL_VIDEO_ONLY:
                return LOCAL_VIDEO_SET_PATH;
            case INCLUDE_LOCAL_ALL_ONLY:
                return LOCAL_ALL_SET_PATH;
            case INCLUDE_SAFE_BOX:
                return SafeBoxSource.getSafeBoxRoot();
            case INCLUDE_LOCAL_PICKER:
                return LOCAL_PICKER_SET_PATH;
            case INCLUDE_NET_ALBUMS:
                return NET_SET_PATH;
            default:
                // Only the constants above have a start set. Any other id is a caller error.
                throw new IllegalArgumentException("no top set for " + typeBits);
        }
    }

    /**
     * The object bound to the path, or null when none is (nothing is created).
     */
    public MediaObject peekMediaObject(Path path) {
        return path.getObject();
    }

    /**
     * The object bound to the path, created through the path's source when none is. Null when no
     * source knows the path or the source cannot make an object of it.
     */
    public MediaObject getMediaObject(Path path) {
        // The check and the creation run under one lock, so two threads never create objects for
        // the same path at once.
        synchronized (LOCK) {
            MediaObject obj = path.getObject();
            if (obj != null) {
                return obj;
            }
            MediaSource source = (MediaSource) sourceMap.get(path.getPrefix());
            if (source == null) {
                TLog.w(TAG, "cannot find media source for path: " + path);
                return null;
            }
            try {
                MediaObject object = source.createObject(path);
                if (object == null) {
                    TLog.w(TAG, "cannot create media object: " + path);
                }
                return object;
            } catch (Throwable t) {
                TLog.w(TAG, "exception in creating media object: " + path, t);
                return null;
            }
        }
    }

    public MediaObject getMediaObject(String s) {
        return getMediaObject(Path.fromString(s));
    }

    public MediaSet getMediaSet(Path path) {
        // Throws ClassCastException when the path names an item rather than a set.
        return (MediaSet) getMediaObject(path);
    }

    public MediaSet getMediaSet(String s) {
        return (MediaSet) getMediaObject(s);
    }

    /**
     * The set at the path string; a non-null folder is given to the set as its folder path (the
     * folder of a local album, or the member folders of a combined one).
     */
    public MediaSet getMediaSet(String s, String folderPath) {
        MediaSet set = getMediaSet(s);
        // A null folder leaves the set's folder path as it was.
        if (set != null && folderPath != null) {
            set.setFolderPath(folderPath);
        }
        return set;
    }

    public MediaSet getMediaSetWithArgs(String s, String folderPath) {
        return getMediaSet(s, folderPath);
    }

    /**
     * Hands each item of the list to the consumer with its index in the list (plus startIndex).
     * Items are created in groups of the same source; paths no source knows are skipped.
     */
    public void mapMediaItems(ArrayList list, MediaSet$ItemConsumer consumer, int startIndex) {
        // Paths are grouped by prefix so each source gets all of its paths in one loadItems call.
        // Each path carries its list position, e.g. item 3 with startIndex 10 reaches the consumer
        // as 13. Callbacks follow the HashMap's group order, not list order.
        HashMap map = new HashMap();
        int n = list.size();
        for (int i = 0; i < n; i++) {
            Path path = (Path) list.get(i);
            String prefix = path.getPrefix();
            ArrayList group = (ArrayList) map.get(prefix);
            if (group == null) {
                group = new ArrayList();
                map.put(prefix, group);
            }
            group.add(new MediaSource$PathId(path, i + startIndex));
        }
        for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            MediaSource source = (MediaSource) sourceMap.get(entry.getKey());
            // Paths whose source is unknown are dropped and get no callback.
            if (source != null) {
                source.loadItems((ArrayList) entry.getValue(), consumer);
            }
        }
    }

    public int getSupportedOperations(Path path) {
        // Precondition: the path must resolve to an object. Otherwise getMediaObject returns null
        // and this throws NullPointerException.
        return getMediaObject(path).getSupportedOperations();
    }

    public int getMediaType(Path path) {
        return getMediaObject(path).getMediaType();
    }

    public Uri getContentUri(Path path) {
        return getMediaObject(path).getContentUri();
    }

    public void delete(Path path) {
        getMediaObject(path).delete();
    }

    /**
     * Moves the item into the folder, keeping its file name.
     */
    public void moveToAlbum(Path path, String folder) {
        ((MediaItem) getMediaObject(path)).moveTo(folder);
    }

    /**
     * Moves the picture at filePath into the folder of the set at setPath, under the given file
     * name (the safe box stores its pictures under encrypted names and gives them back under the
     * plain ones). The set's folder is its path's folder, or for a safe album its path itself.
     */
    public void putMediaPath(Path setPath, String filePath, String fileName) {
        // Safe albums have no folder path, so their path string serves as the folder.
        String folder = setPath.getFolderPath();
        if (folder == null) {
            folder = setPath.toString();
        }
        // The key is the file path's hash, so a file that already has a bound item reuses it
        // rather than getting a second one.
        Path itemPath = LocalAlbumImage.ITEM_PATH.getChild(filePath.hashCode());
        LocalMediaItem item = (LocalMediaItem) peekMediaObject(itemPath);
        if (item == null) {
            // No bound item yet, so one is built from the file. Its date is the last-modified
            // time, which is 0 for a missing file.
            item = new LocalAlbumImage(itemPath, application, filePath,
                    new java.io.File(filePath).lastModified());
        }
        item.moveTo(folder, fileName);
    }

    /**
     * Whether a file of the item's name is in the folder.
     */
    public boolean isInFolder(Path path, String folder) {
        return ((MediaItem) getMediaObject(path)).existsIn(folder);
    }

    /**
     * Whether a file of the item's name is in any of the folders.
     */
    public boolean isInFolders(Path path, ArrayList folders) {
        return ((MediaItem) getMediaObject(path)).existsInAny(folders);
    }

    /**
     * The notifier is told on the main thread whenever the URI (or one below it) changes.
     */
    public synchronized void registerChangeNotifier(Uri uri, ChangeNotifier notifier) {
        // One observer per URI. Later notifiers join the existing broker instead of registering
        // another observer.
        NotifyBroker broker = (NotifyBroker) notifierMap.get(uri);
        if (broker == null) {
            broker = new NotifyBroker(defaultMainHandler);
            // true means changes to URIs below this one are reported too.
            application.getContentResolver().registerContentObserver(uri, true, broker);
            notifierMap.put(uri, broker);
        }
        broker.registerNotifier(notifier);
    }

    /**
     * Hands a content change to every notifier registered for its URI. Notifiers are held weakly,
     * so a set that is gone drops out.
     */
    private static class NotifyBroker extends ContentObserver {
        /**
         * The values are unused; the map serves as a weak set of notifiers.
         */
        private final WeakHashMap notifiers = new WeakHashMap();

        NotifyBroker(Handler handler) {
            super(handler);
        }

        synchronized void registerNotifier(ChangeNotifier notifier) {
            notifiers.put(notifier, null);
        }

        @Override
        public synchronized void onChange(boolean selfChange) {
            // The loop walks a copy, so a notifier that registers from onChange, or an entry
            // cleared by the collector, cannot break it.
            for (Iterator it = new ArrayList(notifiers.keySet()).iterator(); it.hasNext();) {
                ((ChangeNotifier) it.next()).onChange(selfChange);
            }
        }
    }
}
