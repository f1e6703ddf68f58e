/*
 * Holds a face with a key and a name; ordering, equality and hash code use only the key, so faces
 * sharing a key are one map key.
 */
package com.telsarel.gallery3d.data;

public class Face implements Comparable {
    private String key;
    private String name;

    public int compareByKey(Face other) {
        return key.compareTo(other.key);
    }

    public String getName() {
        return name;
    }

    @Override
    public int compareTo(Object another) {
        return compareByKey((Face) another);
    }

    @Override
    public boolean equals(Object object) {
        return (object instanceof Face) && key.equals(((Face) object).key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }
}
