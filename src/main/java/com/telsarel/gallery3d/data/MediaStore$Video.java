/*
 * Empty final class; it declares no fields, methods or constructors.
 */
package com.telsarel.gallery3d.data;

public final class MediaStore$Video {
}
