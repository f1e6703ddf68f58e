/*
 * Declares an empty public class with no fields or methods.
 */
package com.telsarel.gallery3d.provider.AlbumStore;

public class AlbumColumn {
}
