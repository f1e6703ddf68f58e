/*
 * Empty class with no fields or methods.
 */
package com.telsarel.picscanner;

public class ScanObjectInfo {
}
