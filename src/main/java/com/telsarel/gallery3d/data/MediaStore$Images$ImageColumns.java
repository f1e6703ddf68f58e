/*
 * Adds nothing to MediaStore$MediaColumns; MediaStore$Images$Media implements it.
 */
package com.telsarel.gallery3d.data;

public interface MediaStore$Images$ImageColumns extends MediaStore$MediaColumns {
}
