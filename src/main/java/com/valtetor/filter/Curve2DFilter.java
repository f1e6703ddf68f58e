package com.valtetor.filter;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * Tone-curve filter: each colour channel goes through its own curve, given by a few control points
 * (input, output) from 0 to 255 and smoothed between them. The shader reads the curve as a 256x1
 * texture on unit 1.
 */
public class Curve2DFilter extends BaseFilterTool
{
	/**
	 * 256 R,G,B triples: curve[v*3+c] is the output of channel c for input v.
	 */
	protected byte[] curve;
	/**
	 * 0 means no texture yet; ClearGLSL sets it back to 0.
	 */
	private int[] curveTextureID = { 0 };

	public Curve2DFilter(String strDescription, int[][] red, int[][] green, int[][] blue)
	{
		super(strDescription);
		this.curve = buildCurve(red, green, blue);
		this.glsl_programID = GLSLRender.FILTER_2D_CURVE;
	}

	public static Curve2DFilter CreateRiseFilter()
	{
		return new Curve2DFilter("Rise",
				new int[][] { { 0, 25 }, { 128, 150 }, { 255, 255 } },
				new int[][] { { 0, 15 }, { 128, 135 }, { 255, 245 } },
				new int[][] { { 0, 10 }, { 128, 120 }, { 255, 225 } });
	}

	public static Curve2DFilter CreateNashvilleFilter()
	{
		return new Curve2DFilter("Nashville",
				new int[][] { { 0, 56 }, { 128, 170 }, { 255, 250 } },
				new int[][] { { 0, 38 }, { 128, 140 }, { 255, 225 } },
				new int[][] { { 0, 97 }, { 128, 150 }, { 255, 200 } });
	}

	public static Curve2DFilter CreateValenciaFilter()
	{
		return new Curve2DFilter("Valencia",
				new int[][] { { 0, 30 }, { 128, 148 }, { 255, 255 } },
				new int[][] { { 0, 20 }, { 128, 130 }, { 255, 240 } },
				new int[][] { { 0, 40 }, { 128, 120 }, { 255, 210 } });
	}

	public static Curve2DFilter CreateWaldenFilter()
	{
		return new Curve2DFilter("Walden",
				new int[][] { { 0, 20 }, { 128, 150 }, { 255, 255 } },
				new int[][] { { 0, 30 }, { 128, 150 }, { 255, 245 } },
				new int[][] { { 0, 70 }, { 128, 140 }, { 255, 200 } });
	}

	/**
	 * Builds the 768-byte curve table from the three channels' control points, which must be sorted
	 * by input and start at 0 and end at 255.
	 */
	static byte[] buildCurve(int[][] red, int[][] green, int[][] blue)
	{
		byte[] table = new byte[256 * 3];
		int[][][] channels = { red, green, blue };
		for (int c = 0; c < 3; c++)
		{
			int[] values = interpolate(channels[c]);
			for (int v = 0; v < 256; v++)
			{
				// The cast keeps the low 8 bits; outputs over 127 are stored negative and read
				// back with & 0xFF.
				table[v * 3 + c] = (byte) values[v];
			}
		}
		return table;
	}

	/**
	 * Catmull-Rom spline through the points, clamped to 0..255.
	 */
	private static int[] interpolate(int[][] points)
	{
		// Inputs outside the first and last control point stay 0, hence the 0..255 rule in
		// buildCurve.
		int[] out = new int[256];
		int n = points.length;
		for (int k = 0; k < n - 1; k++)
		{
			int[] p1 = points[k];
			int[] p2 = points[k + 1];
			// At the ends the missing neighbour is the point itself, so the end slope comes from
			// one side only.
			int[] p0 = k > 0 ? points[k - 1] : p1;
			int[] p3 = k + 2 < n ? points[k + 2] : p2;
			// Math.max(1, ...) avoids dividing by zero when two points share an input.
			float m1 = (p2[1] - p0[1]) / (float) Math.max(1, p2[0] - p0[0]);
			float m2 = (p3[1] - p1[1]) / (float) Math.max(1, p3[0] - p1[0]);
			int span = p2[0] - p1[0];
			// The last x overlaps the next segment's first; both give p2's output there.
			for (int x = p1[0]; x <= p2[0]; x++)
			{
				// Example: Rise red, x = 64: slopes 0.977 and 0.902, t = 0.5, output 89.
				float t = span == 0 ? 0 : (x - p1[0]) / (float) span;
				float t2 = t * t;
				float t3 = t2 * t;
				float y = (2 * t3 - 3 * t2 + 1) * p1[1] + (t3 - 2 * t2 + t) * span * m1 + (-2 * t3 + 3 * t2) * p2[1]
						+ (t3 - t2) * span * m2;
				// The spline can go past 0 or 255 between points.
				out[x] = Math.max(0, Math.min(255, Math.round(y)));
			}
		}
		return out;
	}

	@Override
	public void ApplyFilter(QImage srcimg, QImage dstimg)
	{
		FilterAlgorithm.nativeFilterCurve(srcimg, dstimg, curve);
	}

	/**
	 * Uploads the curve as a 256x1 texture on unit 1 for the shader's second sampler.
	 */
	@Override
	public void ApplyGLSLFilter()
	{
		GLES20.glUniform1i(GLES20.glGetUniformLocation(GLSLRender.nativeGetCurrentProgramID(), "inputImageTexture2"), 1);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
		GLES20.glGenTextures(1, curveTextureID, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, curveTextureID[0]);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		// Clamping keeps lookups near 0 and 1 from wrapping to the other end of the curve.
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		int[] colors = new int[256];
		for (int v = 0; v < 256; v++)
		{
			// Texel v holds the three outputs for input v, fully opaque. Red 200 → 230 gives red
			// byte 230 at texel 200.
			colors[v] = 0xFF000000 | ((curve[v * 3] & 0xFF) << 16) | ((curve[v * 3 + 1] & 0xFF) << 8)
					| (curve[v * 3 + 2] & 0xFF);
		}
		Bitmap bitmap = Bitmap.createBitmap(colors, 256, 1, Bitmap.Config.ARGB_8888);
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
		// texImage2D has copied the pixels into the texture, so the bitmap is not needed after it.
		bitmap.recycle();
	}

	@Override
	public void ClearGLSL()
	{
		GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
		GLES20.glDeleteTextures(1, curveTextureID, 0);
		// Unit 1 is made active before deleting, the same unit ApplyGLSLFilter binds it to.
		curveTextureID[0] = 0;
	}
}
