/*
 * Film effect for SHARE_SHADER_FILM_1. ApplyGLSLFilter caches three uniform locations and uploads
 * share_film_1 into texture unit 1. OnDrawFrameGLSL then sends, on each frame, two fresh random
 * coordinate pairs and an increasing frame counter. ApplyGLSLFilter must run first; before it the
 * handle fields are 0. CPU paths are empty.
 */
package com.valtetor.filter;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.telsarel.gallery3d.R;

/**
 * 胶片特效
 */
public class ShareFilm_1 extends BaseFilterTool
{
	///////////////////////////////////////////////////////////////////////////////////////////
	// 成员变量
	private int[] shareOldTextureID;
	/**
	 * Grows on each drawn frame for the object's lifetime; ClearGLSL does not reset it.
	 */
	private int count;

	/**
	 * Locations are -1 if the shader lacks the uniform; GL then ignores the glUniform calls.
	 */
	private int randHandle1;
	private int randHandle2;
	private int frameCounterHandle;
	///////////////////////////////////////////////////////////////////////////////////////////
	// 构造函数
	public ShareFilm_1()
	{
		super("Film 1");
		this.shareOldTextureID = new int[] { 0 };
		this.count = 0;
		this.glsl_programID = GLSLRender.SHARE_SHADER_FILM_1;
	}

	
	///////////////////////////////////////////////////////////////////////////////////////////
	// CPU滤镜相关

	public void ApplyFilterPhoto(QImage srcimg, QImage dstimg)
	{

	}

	
	///////////////////////////////////////////////////////////////////////////////////////////
	// GLSL相关
	// 启动GLSL滤镜
	public void ApplyGLSLFilter()
	{
		int textureSlotHandle = GLES20.glGetUniformLocation(GLSLRender.nativeGetCurrentProgramID(), "inputImageTexture2");
		GLES20.glUniform1i(textureSlotHandle, 1);
		
		// 随机坐标与帧计数的uniform位置
		this.randHandle1 = GLES20.glGetUniformLocation(GLSLRender.nativeGetCurrentProgramID(), "randomCoord1");
		this.randHandle2 = GLES20.glGetUniformLocation(GLSLRender.nativeGetCurrentProgramID(), "randomCoord2");
		this.frameCounterHandle = GLES20.glGetUniformLocation(GLSLRender.nativeGetCurrentProgramID(), "frameCounter");
		
		GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
		
		// 生成纹理ID
		
		GLES20.glGenTextures(1, shareOldTextureID, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, shareOldTextureID[0]);

		// 过滤参数
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

		// 绑定
		Bitmap bitmap = FilterManager.decodeBitmap(R.raw.share_film_1);
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
		bitmap.recycle();
	}
	
	public void OnDrawFrameGLSL()
	{
		count = count + 1;
		// Math.random gives values in [0, 1), so each pair is a point in the unit square.
		GLES20.glUniform2f(this.randHandle1, (float) Math.random(), (float) Math.random());
		GLES20.glUniform2f(this.randHandle2, (float) Math.random(), (float) Math.random());
		// Sent as a float; example: on the third frame after creation this is 3.0.
		GLES20.glUniform1f(this.frameCounterHandle, count);
	}
	
	public void ClearGLSL()
	{
		// Unit 1 is activated again to match the unit the texture was created on.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
		GLES20.glDeleteTextures(1, shareOldTextureID, 0);
		shareOldTextureID[0] = 0;
	}
	

	///////////////////////////////////////////////////////////////////////////////////////////
	// CPU滤镜相关
	@Override
	public void ApplyFilter(QImage srcimg, QImage dstimg)
	{
	}

	public void ApplyFilter(int[] src, int[] dst, int w, int h)
	{
	}

	///////////////////////////////////////////////////////////////////////////////////////////
	// 初始化
	/**
	 * Initialize - 初始化操作
	 */
	@Override
	public void Initialize()
	{

	}

}
