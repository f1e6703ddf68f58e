/*
 * Plain holder for a loaded window of items: its bounds, counts, data version and item list.
 */
package com.telsarel.gallery3d.app;

import java.util.ArrayList;

class DataRange {
	public int start;

	public int end;

	public int count;

	public long version;

	public int size;

	public ArrayList items;
}
