/*
 * Declares no members; MediaStore$Audio$Artists implements it alongside BaseColumns.
 */
package com.telsarel.gallery3d.data;

public interface MediaStore$Audio$ArtistColumns {
}
