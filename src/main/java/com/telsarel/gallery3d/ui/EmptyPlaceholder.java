/*
 * Declares an empty class with no fields or methods.
 */
package com.telsarel.gallery3d.ui;

class EmptyPlaceholder {}
