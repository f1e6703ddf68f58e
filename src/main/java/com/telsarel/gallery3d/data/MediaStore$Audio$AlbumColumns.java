/*
 * Declares no members; MediaStore$Audio$Albums and MediaStore$Audio$Artists$Albums implement it.
 */
package com.telsarel.gallery3d.data;

public interface MediaStore$Audio$AlbumColumns {
}
