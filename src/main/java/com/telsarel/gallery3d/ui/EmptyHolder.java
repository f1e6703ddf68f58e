/*
 * A class with no members, holding no state and defining no behaviour.
 */
package com.telsarel.gallery3d.ui;

class EmptyHolder {
}
