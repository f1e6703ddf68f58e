/*
 * Declares an empty public class with no fields or methods.
 */
package com.telsarel.gallery3d.ui;

public class AbsLayout {

}
