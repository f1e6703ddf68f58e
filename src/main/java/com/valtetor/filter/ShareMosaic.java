/*
 * Limits the mosaic shader to a rectangle. setRange stores two corner points. ApplyGLSLFilter maps
 * each corner through nativeTransformVec, orders them per axis and passes them to the current
 * program as the leftUp and rightDown uniforms. No textures are used.
 */
package com.valtetor.filter;

import android.opengl.GLES20;

public class ShareMosaic extends BaseFilterTool
{
	public ShareMosaic()
	{
		super("Mosaic");
		this.glsl_programID = GLSLRender.SHARE_SHADER_MOSAIC;
	}

	/**
	 * Defaults span 0 to 1 on both axes. The values are only stored here and are transformed anew
	 * on every ApplyGLSLFilter.
	 */
	float [] lu = new float[] {0.0f, 0.0f};
	float [] rd = new float[] {1.0f, 1.0f};
	
	/**
	 * 设置整个滤镜的区域范围
	 * @param left,top区域左上角的坐标，right,bottom区域右下角的坐标
	 * */
	public void setRange(float left, float top, float right, float bottom)
	{
		lu[0] = left;
		lu[1] = top;
		rd[0] = right;
		rd[1] = bottom;
	}

	@Override
	public void ApplyGLSLFilter() 
	{
		// Both arrays are fully overwritten below; the initial values never reach the shader.
		float [] nddLU = new float[] {0.0f, 0.0f};
		float [] nddRD = new float[] {1.0f, 1.0f};
		//转换两个角点后按分量取最小值/最大值，保证leftUp不大于rightDown
		float [] realLU = GLSLRender.nativeTransformVec(lu[0], lu[1]);
		float [] realRD = GLSLRender.nativeTransformVec(rd[0], rd[1]);
		// Example: transformed corners (0.6, 0.1) and (0.2, 0.8) give leftUp (0.2, 0.1) and
		// rightDown (0.6, 0.8).
		nddLU[0] = realLU[0] < realRD[0] ? realLU[0] : realRD[0];
		nddRD[0] = realLU[0] > realRD[0] ? realLU[0] : realRD[0];
		nddLU[1] = realLU[1] < realRD[1] ? realLU[1] : realRD[1];
		nddRD[1] = realLU[1] > realRD[1] ? realLU[1] : realRD[1];
		// Both uniforms are looked up in whatever program is current, so the mosaic program must
		// be bound first.
		int leftUp = GLES20.glGetUniformLocation(GLSLRender.nativeGetCurrentProgramID(), "leftUp");
		int rightDown = GLES20.glGetUniformLocation(GLSLRender.nativeGetCurrentProgramID(), "rightDown");
		GLES20.glUniform2f(leftUp, nddLU[0], nddLU[1]);
		GLES20.glUniform2f(rightDown, nddRD[0], nddRD[1]);
	}
	
	@Override
	public void ApplyFilter(QImage qim, QImage qim_final) {

	}

	public void ApplyFilter(int[] inPixels,int[] outPixels,int width,int height) 
	{
		
	}

}
