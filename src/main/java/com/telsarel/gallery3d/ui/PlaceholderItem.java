/*
 * An empty class with no members.
 */
package com.telsarel.gallery3d.ui;

class PlaceholderItem {
}
