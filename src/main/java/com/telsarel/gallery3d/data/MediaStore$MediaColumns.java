/*
 * Extends BaseColumns without additions; the audio, image, video and file column interfaces build
 * on it.
 */
package com.telsarel.gallery3d.data;

import android.provider.BaseColumns;

public interface MediaStore$MediaColumns extends BaseColumns {
}
