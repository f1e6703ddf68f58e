/*
 * Oil-paint filter. The CPU work is native, with strength 1 for preview and 2 for full photos. The
 * GLSL hook is empty, so FILTER_SHADER_PAINT runs without extra uniforms from here.
 */
package com.valtetor.filter;

/**
 * 油画滤镜
 */
public class PaintFilter extends BaseFilterTool
{
	///////////////////////////////////////////////////////////////////////////////////////////
	// 构造函数
	public PaintFilter()
	{
		super("PAINT");
		this.glsl_programID = GLSLRender.FILTER_SHADER_PAINT;
	}

	
	///////////////////////////////////////////////////////////////////////////////////////////
	// CPU滤镜相关
	/**
	 * 把结果存放到参数img中
	 */
	@Override
	public void ApplyFilter(QImage srcimg, QImage dstimg)
	{
		// Level 1 is used for preview frames.
		FilterAlgorithm.nativeFilterPaint(srcimg, dstimg, 1);
	}

	public void ApplyFilterPhoto(QImage srcimg, QImage dstimg)
	{
		// Level 2 is used for the saved photo.
		FilterAlgorithm.nativeFilterPaint(srcimg, dstimg, 2);
	}

	
	///////////////////////////////////////////////////////////////////////////////////////////
	// GLSL相关
	// 启动GLSL滤镜
	public void ApplyGLSLFilter()
	{

	}

	public void ApplyFilter(int[] pixels, int[] baseImage, int Xlen, int Ylen)
	{
	}
}
