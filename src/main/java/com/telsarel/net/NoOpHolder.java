/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.telsarel.net;

class NoOpHolder {
}
