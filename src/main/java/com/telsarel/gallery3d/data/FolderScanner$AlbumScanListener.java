/*
 * Declares a listener interface that has no methods of its own.
 */
package com.telsarel.gallery3d.data;

public interface FolderScanner$AlbumScanListener {
}
