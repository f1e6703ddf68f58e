/*
 * Empty class; its sole interface, MediaStore$Audio$AlbumColumns, declares no members.
 */
package com.telsarel.gallery3d.data;

public final class MediaStore$Audio$Artists$Albums implements MediaStore$Audio$AlbumColumns {
}
