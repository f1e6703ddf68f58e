/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.telsarel.gallery3d.ui;

class EmptyMarker {
}
