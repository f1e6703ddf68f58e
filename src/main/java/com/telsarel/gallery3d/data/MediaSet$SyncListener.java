/*
 * Listener type passed to sync requests; it declares no methods.
 */
package com.telsarel.gallery3d.data;

public interface MediaSet$SyncListener {
}
