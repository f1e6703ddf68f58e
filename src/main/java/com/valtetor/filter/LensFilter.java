/*
 * The "no filter" entry: program ID FILTER_SHADER_NONE, and a CPU path that calls the native
 * nativeLENS.
 */
package com.valtetor.filter;

/**
 * 镜头滤镜
 */
public class LensFilter extends BaseFilterTool
{
	public LensFilter()
	{
		super("LENS");
		this.glsl_programID = GLSLRender.FILTER_SHADER_NONE;
	}

	@Override
	public void ApplyFilter(QImage srcimg, QImage dstimg)
	{
		FilterAlgorithm.nativeLENS(srcimg, dstimg);
	}

	public void ApplyFilter(int[] pixels, int[] baseImage, int Xlen, int Ylen)
	{
	}
}
