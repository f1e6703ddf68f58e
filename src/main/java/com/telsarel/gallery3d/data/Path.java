package com.telsarel.gallery3d.data;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The key of every media object: a node in a tree of segments such as "/local/all/123". Each
 * distinct path string maps to one Path object, so paths are compared by reference. A segment may
 * hold a whole path in braces, e.g. "/filter/mediatype/2/{/local/all/5}". The media object bound
 * to a path (MediaObject's constructor binds it) and the children are held weakly, so neither is
 * kept alive by the tree alone.
 */
public class Path {
    /**
     * The loops stop at the root, so "ROOT" never appears in a path string or in splitSegments.
     */
    private static final Path sRoot = new Path(null, "ROOT");

    private final Path parent;
    private final String segment;
    private WeakReference object;
    private HashMap children;
    /**
     * The folder on disk of a local album, or the joined member folders of a combined one.
     */
    private String folderPath;

    private Path(Path parent, String segment) {
        this.parent = parent;
        this.segment = segment;
    }

    /**
     * Returns the child with this segment, creating it when none is cached.
     */
    public Path getChild(String segment) {
        // One lock on Path.class guards the whole tree. The lookup and the insert happen together,
        // so two threads asking for one string get the same Path.
        synchronized (Path.class) {
            if (children == null) {
                children = new HashMap();
            } else {
                // An entry whose Path was collected is replaced below by a new Path.
                WeakReference ref = (WeakReference) children.get(segment);
                Path p = ref == null ? null : (Path) ref.get();
                if (p != null) {
                    return p;
                }
            }
            Path p = new Path(this, segment);
            // Held weakly: a Path nobody else holds may be collected, and its key then maps to a
            // cleared reference until it is asked for again.
            children.put(segment, new WeakReference(p));
            return p;
        }
    }

    public Path getChild(int segment) {
        return getChild(String.valueOf(segment));
    }

    public Path getChild(long segment) {
        return getChild(String.valueOf(segment));
    }

    public Path childByName(String name) {
        return getChild(name);
    }

    public Path childById(long id) {
        return getChild(id);
    }

    public Path childByIndex(int index) {
        return getChild(index);
    }

    /**
     * Drops the cached child with this key, so the next getChild makes a fresh Path with no object
     * bound to it. Holders of the old Path keep it.
     */
    public void invalidateChild(int key) {
        synchronized (Path.class) {
            if (children != null) {
                // The key is the decimal string, as getChild(int) uses, e.g. 5 removes "5".
                children.remove(String.valueOf(key));
            }
        }
    }

    public Path getParent() {
        synchronized (Path.class) {
            return parent;
        }
    }

    public void setObject(MediaObject object) {
        synchronized (Path.class) {
            // Held weakly, so the object stays alive only while something else holds it.
            this.object = new WeakReference(object);
        }
    }

    public MediaObject getObject() {
        synchronized (Path.class) {
            return object == null ? null : (MediaObject) object.get();
        }
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public String getFolderPath() {
        return folderPath;
    }

    /**
     * The segments from the root down, e.g. {"local", "all", "5"} for "/local/all/5".
     */
    public String[] splitSegments() {
        synchronized (Path.class) {
            int n = 0;
            // The first pass counts the depth to size the array; the second fills it from the end,
            // leaf first.
            for (Path p = this; p != sRoot; p = p.parent) {
                n++;
            }
            String[] segments = new String[n];
            int i = n - 1;
            for (Path p = this; p != sRoot; p = p.parent) {
                segments[i--] = p.segment;
            }
            return segments;
        }
    }

    /**
     * The last segment, e.g. "5" for "/local/all/5".
     */
    public String getSuffix() {
        // The root gives "ROOT", unlike getPrefix, which gives "".
        return segment;
    }

    /**
     * The first segment, e.g. "local" for "/local/all/5"; "" for the root.
     */
    public String getPrefix() {
        synchronized (Path.class) {
            Path p = this;
            if (p == sRoot) {
                return "";
            }
            while (p.parent != sRoot) {
                p = p.parent;
            }
            return p.segment;
        }
    }

    public String getPathString() {
        return toString();
    }

    @Override
    public String toString() {
        synchronized (Path.class) {
            StringBuilder sb = new StringBuilder();
            String[] segments = splitSegments();
            for (int i = 0; i < segments.length; i++) {
                sb.append('/');
                // A segment holding '/' gets braces, so split reads it back as one segment, e.g.
                // "/filter/{/local/all/5}".
                if (segments[i].indexOf('/') >= 0) {
                    sb.append('{').append(segments[i]).append('}');
                } else {
                    sb.append(segments[i]);
                }
            }
            return sb.toString();
        }
    }

    public static Path fromString(String s) {
        // The lock is re-entrant, so getChild taking it again inside the loop does not block.
        synchronized (Path.class) {
            String[] segments = split(s);
            Path current = sRoot;
            for (int i = 0; i < segments.length; i++) {
                current = current.getChild(segments[i]);
            }
            return current;
        }
    }

    /**
     * Splits "/a/{/b/c}/d" into {"a", "/b/c", "d"}: a segment in braces is kept whole, without
     * the braces.
     */
    public static String[] split(String s) {
        int n = s.length();
        // An empty string has no segments, so fromString("") returns the root.
        if (n == 0) {
            return new String[0];
        }
        if (s.charAt(0) != '/') {
            throw new RuntimeException("malformed path: " + s);
        }
        ArrayList segments = new ArrayList();
        int i = 1;
        while (i < n) {
            int brace = 0;
            int j;
            // Braces may nest, and a '/' inside braces does not end the segment.
            for (j = i; j < n; j++) {
                char c = s.charAt(j);
                if (c == '{') {
                    ++brace;
                } else if (c == '}') {
                    --brace;
                } else if (brace == 0 && c == '/') {
                    break;
                }
            }
            // A count that is not zero at the end means a brace was never closed.
            if (brace != 0) {
                throw new RuntimeException("unbalanced brace in path: " + s);
            }
            String part = s.substring(i, j);
            // Only a segment wrapped whole loses its braces: "{a}" becomes "a", while "{a}b" stays
            // as it is.
            if (part.length() > 1 && part.charAt(0) == '{' && part.charAt(part.length() - 1) == '}') {
                part = part.substring(1, part.length() - 1);
            }
            segments.add(part);
            // Empty segments are kept and a trailing slash adds none: "/a//b" gives {"a", "",
            // "b"}, and "/a/" gives {"a"}.
            i = j + 1;
        }
        String[] result = new String[segments.size()];
        segments.toArray(result);
        return result;
    }
}
