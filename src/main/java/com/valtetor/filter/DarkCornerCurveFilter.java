package com.valtetor.filter;

import android.opengl.GLES20;

/**
 * A tone curve with dark corners: the curve is applied as in Curve2DFilter (to the grey value when
 * monochrome), then the picture darkens towards the corners by darkness (0 none, 1 black corners).
 */
public class DarkCornerCurveFilter extends Curve2DFilter
{
	private final float darkness;
	private final boolean monochrome;

	public DarkCornerCurveFilter(String strDescription, int[][] red, int[][] green, int[][] blue, float darkness,
			boolean monochrome)
	{
		super(strDescription, red, green, blue);
		this.darkness = darkness;
		this.monochrome = monochrome;
		// Replaces the plain curve program that super set.
		this.glsl_programID = GLSLRender.FILTER_DARKCORNER_CURVE;
	}

	public static DarkCornerCurveFilter CreateLomoFilter()
	{
		return new DarkCornerCurveFilter("Lomo",
				new int[][] { { 0, 0 }, { 64, 40 }, { 192, 220 }, { 255, 255 } },
				new int[][] { { 0, 0 }, { 64, 40 }, { 192, 220 }, { 255, 255 } },
				new int[][] { { 0, 20 }, { 128, 120 }, { 255, 230 } }, 0.6f, false);
	}

	public static DarkCornerCurveFilter CreateInstantFilter()
	{
		return new DarkCornerCurveFilter("Instant",
				new int[][] { { 0, 40 }, { 128, 150 }, { 255, 240 } },
				new int[][] { { 0, 30 }, { 128, 140 }, { 255, 235 } },
				new int[][] { { 0, 50 }, { 128, 125 }, { 255, 210 } }, 0.35f, false);
	}

	public static DarkCornerCurveFilter CreateAnselFilter()
	{
		int[][] mono = { { 0, 0 }, { 64, 45 }, { 192, 215 }, { 255, 255 } };
		// The same points for every channel, so grey input stays grey.
		return new DarkCornerCurveFilter("Ansel", mono, mono, mono, 0.5f, true);
	}

	@Override
	public void ApplyFilter(QImage srcimg, QImage dstimg)
	{
		FilterAlgorithm.nativeFilterDarkCornerCurve(srcimg, dstimg, curve, darkness, monochrome);
	}

	/**
	 * The curve texture as in Curve2DFilter, plus the darkness for the shader.
	 */
	@Override
	public void ApplyGLSLFilter()
	{
		// super binds the curve texture and sampler; the uniforms below go to the same current
		// program.
		super.ApplyGLSLFilter();
		int program = GLSLRender.nativeGetCurrentProgramID();
		GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "darkness"), darkness);
		// The shader gets the flag as an int, 1 for true.
		GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "monochrome"), monochrome ? 1 : 0);
	}
}
