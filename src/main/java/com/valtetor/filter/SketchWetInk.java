/*
 * Selects the wet ink shader program. ClearGLSL deletes the texture name in blurTextureID on unit
 * 1. The other overrides, including OnDrawFrameGLSL, have empty bodies.
 */
package com.valtetor.filter;

import android.opengl.GLES20;

public class SketchWetInk extends BaseFilterTool
{
	/**
	 * Starts at zero, and GL ignores zero in glDeleteTextures, so ClearGLSL deletes nothing until
	 * a name is stored.
	 */
	private int [] blurTextureID ={0};

	public SketchWetInk()
	{
		super("Wet Ink");
		glsl_programID = GLSLRender.FILTER_WET_INK;
	}

	@Override
	public void Initialize()
	{
	}

	@Override
	public void ClearGLSL()
	{
		GLES20.glActiveTexture(GLES20.GL_TEXTURE1);//绑定1号纹理单元
		GLES20.glDeleteTextures(1, blurTextureID, 0);//消毁纹理
		// Cleared so a repeat ClearGLSL does not pass the deleted name again.
		blurTextureID[0] = 0;
	}

	@Override
	public void ApplyGLSLFilter()
	{
	}

	public void ApplyFilter(int[] inPixels,int[] outPixels,int width,int height)
	{
	}
	@Override
	public void ApplyFilter(QImage qim, QImage qim_final)
	{
	}

	@Override
	public  void ApplyFilterPhoto(QImage qim, QImage qim_final)
	{
	}

	@Override
	public void OnDrawFrameGLSL()
	{
	}
}
