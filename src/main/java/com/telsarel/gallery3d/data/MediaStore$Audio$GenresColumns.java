/*
 * Declares no members; MediaStore$Audio$Genres implements it alongside BaseColumns.
 */
package com.telsarel.gallery3d.data;

public interface MediaStore$Audio$GenresColumns {
}
