/*
 * Adds nothing to MediaStore$MediaColumns; the audio Media and Members classes implement it.
 */
package com.telsarel.gallery3d.data;

public interface MediaStore$Audio$AudioColumns extends MediaStore$MediaColumns {
}
