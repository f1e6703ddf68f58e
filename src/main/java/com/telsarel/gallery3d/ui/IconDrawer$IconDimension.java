/*
 * Mutable holder for an icon's drawn width, height, left and top.
 */
package com.telsarel.gallery3d.ui;

public class IconDrawer$IconDimension {
    int width;
    int height;
    int left;
    int top;

}
