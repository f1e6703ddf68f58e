/*
 * Empty marker interface with no methods.
 */
package com.telsarel.gallery3d.ui;

public interface OnSelectedListener {
}
