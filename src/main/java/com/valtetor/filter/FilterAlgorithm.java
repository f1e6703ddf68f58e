package com.valtetor.filter;

/**
 * The CPU side of the filters, done in Java on QImage pixels (ARGB ints). Each call reads srcimg
 * and writes dstimg, which is first made the size of srcimg; alpha is kept from the source.
 */
public class FilterAlgorithm
{
	/**
	 * Scratch rows reused by the blurs between calls; dropped by nativeUnInitialize.
	 */
	private static int[] scratch;

	private FilterAlgorithm()
	{
	}

	/**
	 * Sets up the scratch memory the filters share.
	 */
	public static synchronized void nativeInitialize()
	{
		if (scratch == null)
		{
			// The empty array only marks the set-up; scratch(size) grows it on first use.
			scratch = new int[0];
		}
	}

	/**
	 * Frees the scratch memory; the next filter call makes it again.
	 */
	public static synchronized void nativeUnInitialize()
	{
		scratch = null;
	}

	private static synchronized int[] scratch(int size)
	{
		if (scratch == null || scratch.length < size)
		{
			// It only grows: a smaller image reuses the larger array, and its tail keeps old
			// values.
			scratch = new int[size];
		}
		return scratch;
	}

	private static void prepare(QImage srcimg, QImage dstimg)
	{
		// dstimg.pixels is replaced only when the size differs, so a caller holding the old array
		// sees no output after a size change.
		if (dstimg.width != srcimg.width || dstimg.height != srcimg.height || dstimg.pixels == null
				|| dstimg.pixels.length != srcimg.pixels.length)
		{
			dstimg.width = srcimg.width;
			dstimg.height = srcimg.height;
			dstimg.pixels = new int[srcimg.width * srcimg.height];
		}
	}

	private static int clamp(int v)
	{
		return v < 0 ? 0 : (v > 255 ? 255 : v);
	}

	/**
	 * The lens (no filter): dstimg becomes a copy of srcimg.
	 */
	public static void nativeLENS(QImage srcimg, QImage dstimg)
	{
		prepare(srcimg, dstimg);
		System.arraycopy(srcimg.pixels, 0, dstimg.pixels, 0, srcimg.pixels.length);
	}

	/**
	 * Skin smoothing and whitening: each pixel is mixed half and half with the mean of its
	 * (2*radius+1) square, then each channel goes through curve (256 R,G,B triples; null leaves
	 * the colours as they are).
	 */
	public static void nativeFilterBeautiful(QImage srcimg, QImage dstimg, byte[] curve, int radius)
	{
		prepare(srcimg, dstimg);
		int w = srcimg.width;
		int h = srcimg.height;
		int[] src = srcimg.pixels;
		int[] dst = dstimg.pixels;
		int[] blur = boxBlur(src, w, h, Math.max(0, radius));
		for (int i = 0; i < src.length; i++)
		{
			int s = src[i];
			int b = blur[i];
			// The mean rounds down: 201 and 100 give 150.
			int r = ((((s >> 16) & 0xFF) + ((b >> 16) & 0xFF)) >> 1);
			int g = ((((s >> 8) & 0xFF) + ((b >> 8) & 0xFF)) >> 1);
			int bl = (((s & 0xFF) + (b & 0xFF)) >> 1);
			// A curve shorter than 768 bytes is treated like null.
			if (curve != null && curve.length >= 768)
			{
				r = curve[r * 3] & 0xFF;
				g = curve[g * 3 + 1] & 0xFF;
				bl = curve[bl * 3 + 2] & 0xFF;
			}
			dst[i] = (s & 0xFF000000) | (r << 16) | (g << 8) | bl;
		}
	}

	/**
	 * Mean of each pixel's (2*radius+1) square, edges clamped; done as a row pass and a column
	 * pass. Returns a new array.
	 */
	private static int[] boxBlur(int[] src, int w, int h, int radius)
	{
		int[] out = new int[src.length];
		if (radius == 0)
		{
			System.arraycopy(src, 0, out, 0, src.length);
			return out;
		}
		int[] tmp = scratch(src.length);
		int span = 2 * radius + 1;
		for (int y = 0; y < h; y++)
		{
			int row = y * w;
			for (int x = 0; x < w; x++)
			{
				int r = 0, g = 0, b = 0;
				for (int k = -radius; k <= radius; k++)
				{
					// Edges repeat the border pixel: at x = 0, radius 2, pixel 0 counts three
					// times.
					int xx = Math.min(w - 1, Math.max(0, x + k));
					int p = src[row + xx];
					r += (p >> 16) & 0xFF;
					g += (p >> 8) & 0xFF;
					b += p & 0xFF;
				}
				// No alpha here; the column pass takes it from src. Integer division truncates.
				tmp[row + x] = ((r / span) << 16) | ((g / span) << 8) | (b / span);
			}
		}
		for (int y = 0; y < h; y++)
		{
			for (int x = 0; x < w; x++)
			{
				int r = 0, g = 0, b = 0;
				for (int k = -radius; k <= radius; k++)
				{
					int yy = Math.min(h - 1, Math.max(0, y + k));
					int p = tmp[yy * w + x];
					r += (p >> 16) & 0xFF;
					g += (p >> 8) & 0xFF;
					b += p & 0xFF;
				}
				// Alpha comes from the source pixel, not the blurred one.
				out[y * w + x] = (src[y * w + x] & 0xFF000000) | ((r / span) << 16) | ((g / span) << 8) | (b / span);
			}
		}
		return out;
	}

	/**
	 * Colour matrix: matrix is a 4x4 in column-major order (as glUniformMatrix4fv takes it), applied
	 * to (r, g, b, 1) with channels from 0 to 1. A null or short matrix copies the image.
	 */
	public static void nativeFilterMatrix(QImage srcimg, QImage dstimg, float[] matrix)
	{
		if (matrix == null || matrix.length < 16)
		{
			nativeLENS(srcimg, dstimg);
			return;
		}
		prepare(srcimg, dstimg);
		int[] src = srcimg.pixels;
		int[] dst = dstimg.pixels;
		for (int i = 0; i < src.length; i++)
		{
			int p = src[i];
			float r = ((p >> 16) & 0xFF) / 255f;
			float g = ((p >> 8) & 0xFF) / 255f;
			float b = (p & 0xFF) / 255f;
			// Column-major: matrix[12..14] is added to red, green and blue. With identity and
			// matrix[12] = 0.1, red 0 becomes 26.
			float nr = matrix[0] * r + matrix[4] * g + matrix[8] * b + matrix[12];
			float ng = matrix[1] * r + matrix[5] * g + matrix[9] * b + matrix[13];
			float nb = matrix[2] * r + matrix[6] * g + matrix[10] * b + matrix[14];
			dst[i] = (p & 0xFF000000) | (clamp(Math.round(nr * 255)) << 16) | (clamp(Math.round(ng * 255)) << 8)
					| clamp(Math.round(nb * 255));
		}
	}

	/**
	 * Oil paint: each pixel takes the mean colour of the most common brightness among its
	 * neighbours. level 1 looks 2 pixels around, level 2 looks 3 around.
	 */
	public static void nativeFilterPaint(QImage srcimg, QImage dstimg, int level)
	{
		prepare(srcimg, dstimg);
		final int levels = 20;
		// Level 1 gives a 5x5 window, level 2 a 7x7.
		int radius = level + 1;
		int w = srcimg.width;
		int h = srcimg.height;
		int[] src = srcimg.pixels;
		int[] dst = dstimg.pixels;
		int[] bins = new int[src.length];
		for (int i = 0; i < src.length; i++)
		{
			int p = src[i];
			// Weights sum to 256, so the shift keeps 0..255; white stays 255.
			int lum = (((p >> 16) & 0xFF) * 77 + ((p >> 8) & 0xFF) * 151 + (p & 0xFF) * 28) >> 8;
			// 20 bins from 0 to 19: lum 255 falls in 19, lum 128 in 9.
			bins[i] = lum * (levels - 1) / 255;
		}
		int[] count = new int[levels];
		int[] sumR = new int[levels];
		int[] sumG = new int[levels];
		int[] sumB = new int[levels];
		for (int y = 0; y < h; y++)
		{
			for (int x = 0; x < w; x++)
			{
				java.util.Arrays.fill(count, 0);
				java.util.Arrays.fill(sumR, 0);
				java.util.Arrays.fill(sumG, 0);
				java.util.Arrays.fill(sumB, 0);
				for (int dy = -radius; dy <= radius; dy++)
				{
					int yy = Math.min(h - 1, Math.max(0, y + dy));
					for (int dx = -radius; dx <= radius; dx++)
					{
						int xx = Math.min(w - 1, Math.max(0, x + dx));
						int idx = yy * w + xx;
						int bin = bins[idx];
						int p = src[idx];
						count[bin]++;
						sumR[bin] += (p >> 16) & 0xFF;
						sumG[bin] += (p >> 8) & 0xFF;
						sumB[bin] += p & 0xFF;
					}
				}
				int best = 0;
				// On a tie the lower bin wins.
				for (int k = 1; k < levels; k++)
				{
					if (count[k] > count[best])
					{
						best = k;
					}
				}
				// With level at least -1 the window holds at least one sample, so n is never 0.
				int n = count[best];
				dst[y * w + x] = (src[y * w + x] & 0xFF000000) | ((sumR[best] / n) << 16) | ((sumG[best] / n) << 8)
						| (sumB[best] / n);
			}
		}
	}

	/**
	 * Tone curve: each channel goes through curve (256 R,G,B triples).
	 */
	public static void nativeFilterCurve(QImage srcimg, QImage dstimg, byte[] curve)
	{
		prepare(srcimg, dstimg);
		int[] src = srcimg.pixels;
		int[] dst = dstimg.pixels;
		for (int i = 0; i < src.length; i++)
		{
			int p = src[i];
			// curve is not checked here: it must hold 768 bytes.
			int r = curve[((p >> 16) & 0xFF) * 3] & 0xFF;
			int g = curve[((p >> 8) & 0xFF) * 3 + 1] & 0xFF;
			int b = curve[(p & 0xFF) * 3 + 2] & 0xFF;
			dst[i] = (p & 0xFF000000) | (r << 16) | (g << 8) | b;
		}
	}

	/**
	 * Tone curve with dark corners: as nativeFilterCurve (on the grey value when monochrome), then
	 * each pixel is darkened by darkness times the square of its distance from the centre, measured
	 * so the corners are at 1.
	 */
	public static void nativeFilterDarkCornerCurve(QImage srcimg, QImage dstimg, byte[] curve, float darkness,
			boolean monochrome)
	{
		prepare(srcimg, dstimg);
		int w = srcimg.width;
		int h = srcimg.height;
		int[] src = srcimg.pixels;
		int[] dst = dstimg.pixels;
		float cx = (w - 1) / 2f;
		float cy = (h - 1) / 2f;
		// The distance to a corner squared. Example: 101x51 gives 3125, and with darkness 0.6 a
		// corner keeps 40%.
		float maxD2 = cx * cx + cy * cy;
		// A 1x1 image would give 0/0; with 1 its only pixel keeps everything.
		if (maxD2 == 0)
		{
			maxD2 = 1;
		}
		for (int y = 0; y < h; y++)
		{
			float dy = y - cy;
			for (int x = 0; x < w; x++)
			{
				int i = y * w + x;
				int p = src[i];
				int r = (p >> 16) & 0xFF;
				int g = (p >> 8) & 0xFF;
				int b = p & 0xFF;
				if (monochrome)
				{
					// The grey value goes through each channel's curve, so the three outputs
					// differ only by their curves.
					r = g = b = (r * 77 + g * 151 + b * 28) >> 8;
				}
				r = curve[r * 3] & 0xFF;
				g = curve[g * 3 + 1] & 0xFF;
				b = curve[b * 3 + 2] & 0xFF;
				float dx = x - cx;
				float keep = 1f - darkness * (dx * dx + dy * dy) / maxD2;
				// darkness above 1 would turn the corners negative; they stop at black.
				if (keep < 0)
				{
					keep = 0;
				}
				// (int) truncates. clamp caps the result at 255 when darkness is negative and keep
				// goes above 1.
				dst[i] = (p & 0xFF000000) | (clamp((int) (r * keep)) << 16) | (clamp((int) (g * keep)) << 8)
						| clamp((int) (b * keep));
			}
		}
	}
}
