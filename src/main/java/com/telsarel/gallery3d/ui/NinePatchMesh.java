/*
 * Builds and draws a GL mesh for a nine-patch texture with exactly one stretchable region per
 * axis. The constructor computes per-axis vertex positions and texture coordinates with
 * computeStretchRegions. buildMesh then lays the grid into an index strip, skipping quads whose
 * color entry is 0. draw uploads the three client buffers into GL buffer objects on first use and
 * drops the client copies. freeBuffers deletes the GL buffers and clears their ids.
 */
package com.telsarel.gallery3d.ui;

import com.android.gallery3d.common.Utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL11;

class NinePatchMesh {
	/**
	 * Fills at most 2 + divs.length positions and UVs and returns how many survive compaction. For
	 * texLen 10, divs {3,7} and drawnLen 30: the power of two is 16 and max U is 0.625. The
	 * stretch to share is 30 - 10 + 4 = 24. Positions come out 0, 3.5, 27, 30 with U values 0,
	 * 0.21875, 0.40625 and 0.625, and all four are kept.
	 */
	private static int computeStretchRegions(float[] outPos, float[] outUV,
			int[] divs, int texLen, int drawnLen) {
		int nextPowerOf2 = Utils.nextPowerOf2(texLen);
		// Textures occupy power-of-two storage, so U is divided by that size and capped at the
		// fraction the image actually covers.
		float textureMaxU = (float) texLen / nextPowerOf2;
		float textureClientU = 0;
		for (int i = 0, n = divs.length; i < n; i += 2) {
			textureClientU += divs[i + 1] - divs[i];
		}
		float vHere = 0;
		float uHere = 0;
		outPos[0] = 0;
		outUV[0] = 0;
		int i = 0;
		// Stretchable length still to be shared among the remaining regions.
		float remainingStretch = drawnLen - texLen + textureClientU;
		for (int n = divs.length; i < n; i += 2) {
			// Fixed pixels before the div keep their size; the half-pixel offsets keep sampling
			// inside texel centres.
			vHere = vHere + (divs[i] - uHere) + 0.5f;
			outPos[i + 1] = vHere;
			float textureU = Math.min((float) (divs[i] + 0.5f) / nextPowerOf2,
					textureMaxU);
			outUV[i + 1] = textureU;
			float textureClient = (divs[i + 1] - divs[i]);
			// Each stretch region gets a share of the remaining stretch proportional to its source
			// length.
			float drawnGap = remainingStretch * textureClient / textureClientU;
			remainingStretch = remainingStretch - drawnGap;
			textureClientU = textureClientU - textureClient;

			vHere = vHere + drawnGap;
			outPos[i + 2] = vHere - 0.5f;

			textureU = Math.min(
					(float) (divs[i + 1] - 0.5f) / nextPowerOf2, textureMaxU);
			outUV[i + 2] = textureU;

			uHere = divs[i + 1];
		}

		outPos[1 + divs.length] = drawnLen;
		outUV[1 + divs.length] = textureMaxU;

		// Compaction drops any point less than one unit past the last kept one; a div starting at
		// 0 gives position 0.5, which is removed.
		int dst = 0;
		for (int j = 1, n = 2 + divs.length; j < n; ++j) {
			float gap = outPos[j] - outPos[dst];
			if (gap < 1) {
				continue;
			}
			++dst;
			outPos[dst] = outPos[j];
			outUV[dst] = outUV[j];
		}
		return dst + 1;
	}

	private static ByteBuffer allocateNativeBuffer(int size) {
		return ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
	}

	private int[] bufferIds;
	private FloatBuffer vertexBuffer;
	private FloatBuffer texCoordBuffer;
	private ByteBuffer indexBuffer;
	private int indexCount;

	public NinePatchMesh(NinePatchTexture texture, int width, int height) {
		NinePatchChunk chunk = texture.getNinePatch();
		// Both dimensions must be positive, and each axis must have exactly two divs, matching the
		// four-entry arrays below.
		if ((width <= 0) || (height <= 0)) {
			throw new RuntimeException("invalid dimension");
		}
		if ((chunk.xDivs.length != 2) || (chunk.yDivs.length != 2)) {
			throw new RuntimeException("unsupported nine patch");
		}
		float[] xPositions = new float[4];
		float[] yPositions = new float[4];
		float[] xTextures = new float[4];
		float[] yTextures = new float[4];
		int xCount = computeStretchRegions(xPositions, xTextures, chunk.xDivs,
				texture.getWidth(), width);
		int yCount = computeStretchRegions(yPositions, yTextures, chunk.yDivs,
				texture.getHeight(), height);
		buildMesh(xPositions, yPositions, xTextures, yTextures, xCount, yCount,
				chunk.colors);
	}

	// Use the positions and textures coordinates along with colors to filter
	// out and combine quads.
	private void buildMesh(float[] xPositions, float[] yPositions,
			float[] xTextures, float[] yTextures, int xCount, int yCount,
			int[] srcColors) {
		// Fill buffers with positions and textures of quads without filtering.
		float[] xy = new float[32];
		// 32 floats hold 16 vertices, a full 4x4 grid; vertex index is y * xCount + x, row by row.
		float[] uv = new float[32];
		int numVertices = 0;
		for (int y = 0; y < yCount; ++y) {
			for (int x = 0; x < xCount; ++x) {
				int index = numVertices << 1;
				xy[index + 0] = xPositions[x];
				xy[index + 1] = yPositions[y];
				uv[index + 0] = xTextures[x];
				uv[index + 1] = yTextures[y];
				numVertices++;
			}
		}

		// Fill the index buffer. The filtering logic is applied here.
		byte[] indices = new byte[24];
		int xStart = 0;
		int yStart = 0;
		int xEnd = xCount;
		int yEnd = yCount - 1;
		int rowOffset = 0;
		int yOffset = 1;
		int indexCount = 1;
		for (int y = yStart; y < yEnd; ++y) {
			// The first index of a row repeats the last one of the previous
			// row, so it is written over it.
			indexCount--;
			// Rows alternate direction, left to right then right to left, so the strip continues
			// without jumping back.
			rowOffset = 1 - rowOffset;
			int xStartReal, xEndReal;
			if (rowOffset != 0) {
				xStartReal = xStart;
				xEndReal = xEnd;
				yOffset = 1;
			} else {
				// Swap start and end with negative step if needed
				xStartReal = xEnd - 1;
				xEndReal = xStart - 1;
				yOffset = -1;
			}
			for (int x = xStartReal; x != xEndReal; x += yOffset) {
				int index = y * xCount + x;
				if (x != xStartReal) {
					// Add a degenerated quad.
					int tmp = (xCount - 1) * y + x;
					if (rowOffset != 0)
						tmp -= 1;
					// A color of 0 repeats the last index and the new one, giving only zero-area
					// triangles, so that quad is not drawn.
					if (srcColors[tmp] == 0) {
						indices[indexCount] = indices[indexCount - 1];
						indexCount++;
						indices[indexCount++] = (byte) index;
					}
				}
				indices[indexCount++] = (byte) (index);
				indices[indexCount++] = (byte) (index + xCount);
			}
		}
		this.indexCount = indexCount;

		// Update buffers.
		vertexBuffer = allocateNativeBuffer(
				numVertices * 2 * Float.SIZE / Byte.SIZE).asFloatBuffer();
		texCoordBuffer = allocateNativeBuffer(
				numVertices * 2 * Float.SIZE / Byte.SIZE).asFloatBuffer();
		indexBuffer = allocateNativeBuffer(this.indexCount);
		vertexBuffer.put(xy, 0, numVertices * 2).position(0);
		texCoordBuffer.put(uv, 0, numVertices * 2).position(0);
		indexBuffer.put(indices, 0, this.indexCount).position(0);
	}

	private void uploadBuffers(GLCanvas canvas) {
		// Three buffer objects: positions, texture coordinates, and indices.
		bufferIds = new int[3];
		GL11 gl11 = canvas.getGLInstance();
		gl11.glGenBuffers(3, bufferIds, 0);
		gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, bufferIds[0]);
		gl11.glBufferData(GL11.GL_ARRAY_BUFFER, Float.SIZE / Byte.SIZE
				* vertexBuffer.capacity(), vertexBuffer, GL11.GL_STATIC_DRAW);

		gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, bufferIds[1]);
		gl11.glBufferData(GL11.GL_ARRAY_BUFFER, Float.SIZE / Byte.SIZE
				* texCoordBuffer.capacity(), texCoordBuffer,
				GL11.GL_STATIC_DRAW);

		gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, bufferIds[2]);
		gl11.glBufferData(GL11.GL_ELEMENT_ARRAY_BUFFER, indexBuffer.capacity(),
				indexBuffer, GL11.GL_STATIC_DRAW);
		// Client copies are released once uploaded; GL keeps the data.
		vertexBuffer = null;
		texCoordBuffer = null;
		indexBuffer = null;
	}

	public void freeBuffers(GLCanvas canvas) {
		if (bufferIds != null) {
			canvas.deleteBuffer(bufferIds[0]);
			canvas.deleteBuffer(bufferIds[1]);
			canvas.deleteBuffer(bufferIds[2]);
			bufferIds = null;
		}
	}

	public void draw(GLCanvas canvas, NinePatchTexture texture, int x, int y) {
		// Uploads on the first draw, when no buffer ids exist yet.
		if (bufferIds == null) {
			uploadBuffers(canvas);
		}
		canvas.drawMesh(texture, x, y, bufferIds[0], bufferIds[1], bufferIds[2],
				indexCount);
	}
}
