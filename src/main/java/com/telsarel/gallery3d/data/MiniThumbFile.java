/*
 * Holds a static, synchronized Hashtable mapping Long keys to MiniThumbFile instances.
 */
package com.telsarel.gallery3d.data;

import java.util.Hashtable;

public class MiniThumbFile {
    private static Hashtable<Long, MiniThumbFile> cache = new Hashtable<Long, MiniThumbFile>();
}
