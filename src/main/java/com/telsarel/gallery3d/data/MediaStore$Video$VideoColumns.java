/*
 * Adds nothing to MediaStore$MediaColumns; MediaStore$Video$Media implements it.
 */
package com.telsarel.gallery3d.data;

public interface MediaStore$Video$VideoColumns extends MediaStore$MediaColumns {
}
