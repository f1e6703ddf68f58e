/*
 * Adds nothing to MediaStore$MediaColumns, so it carries only BaseColumns' constants.
 */
package com.telsarel.gallery3d.data;

public interface MediaStore$Files$FileColumns extends MediaStore$MediaColumns {
}
