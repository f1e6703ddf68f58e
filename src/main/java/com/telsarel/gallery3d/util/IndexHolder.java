/*
 * Mutable holder for one int index, read and written through its public field.
 */
package com.telsarel.gallery3d.util;

class IndexHolder {
	public int index;
	
	public IndexHolder(int index) {
		this.index = index;
	}
}
