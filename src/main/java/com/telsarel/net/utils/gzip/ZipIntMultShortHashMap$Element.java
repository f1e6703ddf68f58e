/*
 * One map entry: a fixed int key, a growable short array with its used count, and the next link in
 * its bucket chain.
 */
package com.telsarel.net.utils.gzip;

public final class ZipIntMultShortHashMap$Element {
    public final int key;
    public short count;
    public short[]values;
    public ZipIntMultShortHashMap$Element next;

    public ZipIntMultShortHashMap$Element(int key, short[] elementData) {
        this.key = key;
        this.values = elementData;
    }
}
