/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.telsarel.gallery3d.app;

class EmptyPlaceholder {
}
