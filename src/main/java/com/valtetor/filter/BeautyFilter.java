/*
 * Whitening filter driven by a gradient image resource. Initialize decodes that image and builds a
 * 256-entry RGB lookup table from its first row. The CPU path passes this table to the native
 * beautify routine. The GLSL path uploads the same image into texture unit 1 for the shader's
 * second sampler. Initialize must run before either CPU path, or curve is still null when passed
 * to native code.
 */
package com.valtetor.filter;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.telsarel.gallery3d.R;

/**
 * 美白滤镜
 */
public class BeautyFilter extends BaseFilterTool
{
	/**
	 * One-element array because glGenTextures writes the name into an array; 0 means no texture is
	 * held.
	 */
	private int[] gradTextureID;								// 纹理ID
	private int gradResourceID = R.raw.beauty_grad;		//资源值
	/**
	 * 768 bytes: the entry for index i sits at i*3 as R, G, B.
	 */
	byte[] curve;
	/**
	 * Used only by the preview path; the photo path ignores it.
	 */
	private int radius = 1;
	///////////////////////////////////////////////////////////////////////////////////////////
	// 构造函数
	public BeautyFilter()
	{
		super("BEAUTY");
		this.gradTextureID = new int[] { 0 };
		this.glsl_programID = GLSLRender.FILTER_SHADER_BEAUTY;
	}

	
	///////////////////////////////////////////////////////////////////////////////////////////
	// CPU滤镜相关
	/**
	 * 把结果存放到参数img中
	 */
	@Override
	public void ApplyFilter(QImage srcimg, QImage dstimg)
	{
		FilterAlgorithm.nativeFilterBeautiful(srcimg, dstimg, curve,radius);
	}

	public void ApplyFilter(int[] src, int[] dst, int w, int h)
	{
	}
	
	public void ApplyFilterPhoto(QImage srcimg, QImage dstimg)
	{
		// The full-size photo uses a fixed radius of 3, whatever setRadius stored.
		FilterAlgorithm.nativeFilterBeautiful(srcimg, dstimg, curve,3);
	}

	
	///////////////////////////////////////////////////////////////////////////////////////////
	// GLSL相关
	// 启动GLSL滤镜
	public void ApplyGLSLFilter()
	{
		// Points the sampler at unit 1, then makes unit 1 active so the bind below lands on that
		// unit.
		int textureSlotHandle = GLES20.glGetUniformLocation(GLSLRender.nativeGetCurrentProgramID(), "inputImageTexture2");
		GLES20.glUniform1i(textureSlotHandle, 1);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
		
		// 生成纹理ID
		
		GLES20.glGenTextures(1, gradTextureID, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, gradTextureID[0]);

		// 过滤参数
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

		// 绑定
		Bitmap bitmap = FilterManager.decodeBitmap(this.getGradResourceID());
		// GL keeps its own copy after upload, so the bitmap can be recycled right away.
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
		bitmap.recycle();
	}

	public void ClearGLSL()
	{
		GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
		GLES20.glDeleteTextures(1, gradTextureID, 0);
		gradTextureID[0] = 0;
	}

	///////////////////////////////////////////////////////////////////////////////////////////
	// 初始化
	/**
	 * Initialize - 初始化操作
	 */
	@Override
	public void Initialize()
	{
		// 初始化查找表
		// ////////////////////////////////////
		curve = new byte[256 * 3];
		Bitmap bitmap = FilterManager.decodeBitmap(this.getGradResourceID());
		// Reads only row 0 and needs the bitmap at least 256 pixels wide. Example: a pixel
		// 0xFF102030 at x=5 gives curve[15]=0x10, curve[16]=0x20, curve[17]=0x30.
		for (int idx = 0; idx < 256; idx++)
		{
			int color = bitmap.getPixel(idx, 0);
			curve[idx * 3 + 0] = (byte) ((color >> 16) & 0xFF);
			curve[idx * 3 + 1] = (byte) ((color >> 8) & 0xFF);
			curve[idx * 3 + 2] = (byte) ((color >> 0) & 0xFF);
		}
		bitmap.recycle();
	}


	///////////////////////////////////////////////////////////////////////////////////////////
	// 属性操作
	/**
	 * getGradResourceID - Getter
	 */
	public int getGradResourceID()
	{
		return gradResourceID;
	}

	/**
	 * setGradResourceID - Setter
	 */
	public void setGradResourceID(int resourceID)
	{
		gradResourceID = resourceID;
	}
	
	public int getRadius()
	{
		return radius;
	}
	
	public void setRadius(int radius)
	{
		this.radius = radius;
	}
}
