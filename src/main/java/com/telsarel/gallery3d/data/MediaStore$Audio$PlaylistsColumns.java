/*
 * Declares no members; MediaStore$Audio$Playlists implements it alongside BaseColumns.
 */
package com.telsarel.gallery3d.data;

public interface MediaStore$Audio$PlaylistsColumns {
}
