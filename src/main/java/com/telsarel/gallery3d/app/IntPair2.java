/*
 * Mutable holder for two ints, set by the constructor.
 */
package com.telsarel.gallery3d.app;

/**
 * 一对整数
 */
class IntPair2 {

	public IntPair2(int first, int second) {
		this.first = first;
		this.second = second;
	}

	int first;
	int second;

}
