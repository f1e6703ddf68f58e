/*
 * Empty class whose only inherited members are BaseColumns' constants, through
 * MediaStore$Audio$AudioColumns.
 */
package com.telsarel.gallery3d.data;

public final class MediaStore$Audio$Playlists$Members implements MediaStore$Audio$AudioColumns {
}
