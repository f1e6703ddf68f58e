/*
 * Holds one int constant, color_picker_colors, carrying the 0x7f0d prefix.
 */
package com.telsarel.gallery3d;

public final class R$array {
    public static final int color_picker_colors = 0x7f0d0000;
}
