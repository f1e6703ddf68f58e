/*
 * GLSL-only effect for SHARE_SHADER_COWBOY. ApplyGLSLFilter decodes the image at the current
 * resource ID and uploads it to texture unit 1 for the "inputImageTexture2" sampler. ClearGLSL
 * deletes that texture. Both CPU paths are empty, so dstimg stays as passed.
 */
package com.valtetor.filter;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.telsarel.gallery3d.R;

public class ShareCowboy extends BaseFilterTool
{
	/**
	 * One-element array for glGenTextures; it holds 0 when no texture exists.
	 */
	private int[] shareOldTextureID;
	private int shareOldResourceID;
	private int radius = 1;

	///////////////////////////////////////////////////////////////////////////////////////////
	// 构造函数
	public ShareCowboy()
	{
		super("Cowboy");
		this.shareOldTextureID = new int[] { 0 };
		// The default image; setGradResourceID replaces it before the next upload.
		this.shareOldResourceID = R.raw.share_cowboy;
		this.glsl_programID = GLSLRender.SHARE_SHADER_COWBOY;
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
		// Binds the sampler to unit 1, then activates that unit so the texture calls below target
		// it.
		int textureSlotHandle = GLES20.glGetUniformLocation(GLSLRender.nativeGetCurrentProgramID(), "inputImageTexture2");
		GLES20.glUniform1i(textureSlotHandle, 1);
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
		Bitmap bitmap = FilterManager.decodeBitmap(this.getGradResourceID());
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
		bitmap.recycle();
	}
	
	public void ClearGLSL()
	{

		GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
		GLES20.glDeleteTextures(1, shareOldTextureID, 0);
		// Resetting to 0 records that no texture is held.
		shareOldTextureID[0] = 0;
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


	///////////////////////////////////////////////////////////////////////////////////////////
	// 属性操作
	/**
	 * getGradResourceID - Getter
	 */
	public int getGradResourceID()
	{
		return shareOldResourceID;
	}

	/**
	 * setGradResourceID - Setter
	 */
	public void setGradResourceID(int resourceID)
	{
		shareOldResourceID = resourceID;
	}
	
	public int getRadius()
	{
		return radius;
	}
	
	public void setRadius(int radius)
	{
		this.radius = radius;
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

}
