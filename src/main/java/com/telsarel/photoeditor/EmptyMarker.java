/*
 * Empty class with only a no-argument constructor and no state or behavior.
 */
package com.telsarel.photoeditor;

class EmptyMarker {
    EmptyMarker() {
    }
}
