/*
 * Mutable pair of two ints with package-visible fields and no validation.
 */
package com.telsarel.gallery3d.app;

class IntPair {
	int first;
	int second;

	public IntPair(int k, int s) {
		this.first = k;
		this.second = s;
	}
}
