/*
 * Parses a serialized nine-patch chunk, read in native byte order, into stretch divisions, padding
 * and region colors. The layout is a flag byte (zero yields null), three count bytes, eight
 * skipped bytes, four padding ints, four more skipped bytes, then the x divs, y divs and colors as
 * ints.
 */
package com.telsarel.gallery3d.ui;

import android.graphics.Rect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

class NinePatchChunk {
	public int[] xDivs;
	public int[] yDivs;
	public int[] colors;
	public Rect padding = new Rect();

	public static NinePatchChunk decode(byte[] chunkBytes) {
		ByteBuffer byteBuffer = ByteBuffer.wrap(chunkBytes).order(ByteOrder.nativeOrder());
		int wasDeserialized = byteBuffer.get();
		if (wasDeserialized == 0) {
			return null;
		}

		NinePatchChunk chunk = new NinePatchChunk();
		chunk.xDivs = new int[byteBuffer.get()];
		chunk.yDivs = new int[byteBuffer.get()];
		chunk.colors = new int[byteBuffer.get()];

		// Verify the array sizes.
		checkDivCount(chunk.xDivs.length);
		// Divs come in start/end pairs, so each axis needs a nonzero even count; the colors count
		// is not checked.
		checkDivCount(chunk.yDivs.length);

		// skip 8 bytes
		byteBuffer.getInt();
		byteBuffer.getInt();

		// Padding is stored in the order left, right, top, bottom.
		chunk.padding.left = byteBuffer.getInt();
		chunk.padding.right = byteBuffer.getInt();
		chunk.padding.top = byteBuffer.getInt();
		chunk.padding.bottom = byteBuffer.getInt();

		// skip 4 bytes
		byteBuffer.getInt();

		readInts(chunk.xDivs, byteBuffer);
		readInts(chunk.yDivs, byteBuffer);
		readInts(chunk.colors, byteBuffer);
		return chunk;

	}

	// Verify that the div count of an axis is valid. It must be a positive even
	// number.
	private static void checkDivCount(int length) {
		if ((length == 0) || ((length & 0x01) != 0)) {
			throw new RuntimeException("invalid nine-patch: " + length);
		}
	}

	private static void readInts(int[] array, ByteBuffer buffer) {
		for (int i = 0, n = array.length; i < n; ++i) {
			// Reads the ints back to back; a chunk too short for the counts makes ByteBuffer throw
			// BufferUnderflowException.
			array[i] = buffer.getInt();
		}
	}
}
