/*
 * Color-matrix filter. The caller supplies the matrix with SetMatrix. The CPU path hands it to
 * nativeFilterMatrix, and the GLSL path uploads it as the mat4 uniform "colorMat". SetMatrix must
 * be called first, or null reaches both paths.
 */
package com.valtetor.filter;

import android.opengl.GLES20;

/**
 * 矩阵运算
 */
public class MatrixFilter extends BaseFilterTool
{

	///////////////////////////////////////////////////////////////////////////////////////////
	// 成员变量
	private float[] filter_matrix;

	///////////////////////////////////////////////////////////////////////////////////////////
	// 构造
	public MatrixFilter(String strDescription)
	{
		super(strDescription);

		
		this.glsl_programID = GLSLRender.FILTER_SHADER_COLOR_TRANS;
	}

	@Override
	public void ApplyFilter(QImage srcimg, QImage dstimg)
	{
		FilterAlgorithm.nativeFilterMatrix(srcimg, dstimg, filter_matrix);
	}

	///////////////////////////////////////////////////////////////////////////////////////////
	// GLSL相关
	public void ApplyGLSLFilter()
	{
		// 启动GLSL
		float[] matrix_mat4 = this.GetMatrix();
		int Shader_Matrix = GLES20.glGetUniformLocation(GLSLRender.nativeGetCurrentProgramID(), "colorMat");
		// Count 1 reads 16 floats in column-major order because transpose is false; the array
		// needs at least 16 entries.
		GLES20.glUniformMatrix4fv(Shader_Matrix, 1, false, matrix_mat4, 0);
	}

	///////////////////////////////////////////////////////////////////////////////////////////
	// 属性操作
	public float[] GetMatrix()
	{
		return this.filter_matrix;
	}
	
	public void SetMatrix(float[] matrix)
	{
		// Stores the caller's array itself, so later edits by the caller show up on the next
		// apply.
		this.filter_matrix = matrix;
	}
}
