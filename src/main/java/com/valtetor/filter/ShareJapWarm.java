/*
 * Feeds the shared Jap shader a warm lookup image on texture unit 1, bound to the
 * inputImageTexture2 sampler. Unlike ShareJapCold, the image comes from a settable resource id,
 * read through getGradResourceID each time ApplyGLSLFilter runs. ClearGLSL deletes the uploaded
 * texture and zeroes the stored name. The radius field has a getter and a setter. The QImage and
 * pixel-array methods are empty.
 */
package com.valtetor.filter;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.telsarel.gallery3d.R;

public class ShareJapWarm extends BaseFilterTool 
{
	public ShareJapWarm()
	{
		super("Jap Warm");
		// Same program as ShareJapCold; only the resource decoded for the second sampler sets the
		// two apart.
		this.glsl_programID = GLSLRender.SHARE_SHADER_JAP;
	}

	/**
	 * One-slot array used with glGenTextures and glDeleteTextures; zero stands for no texture.
	 */
	private int [] shareOldTextureID ={0};
	/**
	 * Defaults to the warm image. Any raw bitmap resource may replace it through
	 * setGradResourceID.
	 */
	private int shareOldResourceID = R.raw.share_jap_warm;
	private int radius = 1;
	
	@Override
	public void Initialize() 
	{
		
	}

	@Override
	public void ClearGLSL() 
	{
		GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
		GLES20.glDeleteTextures(1, shareOldTextureID, 0);
		shareOldTextureID[0] = 0;
	}

	@Override
	public void ApplyGLSLFilter() 
	{
		// The sampler is pointed at unit 1 in the current program before that unit is activated
		// and filled below.
		GLES20.glUniform1i(GLES20.glGetUniformLocation(GLSLRender.nativeGetCurrentProgramID(), "inputImageTexture2"), 1);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
		GLES20.glGenTextures(1, shareOldTextureID, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, shareOldTextureID[0]);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
				GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
				GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S,
				GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T,
				GLES20.GL_CLAMP_TO_EDGE);
		// Reads the id at upload time, so a setGradResourceID call affects the next
		// ApplyGLSLFilter, not a texture already uploaded.
		Bitmap bmp = FilterManager.decodeBitmap( getGradResourceID() );
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bmp, 0);
		// texImage2D has copied the pixels, so the bitmap is freed immediately.
		bmp.recycle();
	}
	
	public int getGradResourceID() 
	{
		return shareOldResourceID;
	}
	
	public void setGradResourceID(int r_val) 
	{
		shareOldResourceID = r_val;
	}

	public int getRadius() 
	{
		return radius;
	}

	public void setRadius(int r_val) 
	{
		radius = r_val;
	}

	@Override
	public void ApplyFilter(QImage qim, QImage qim_final) 
	{

	}

	public void ApplyFilter(int[] inPixels,int[] outPixels,int width,int height) 
	{
		
	}

	@Override
	public void ApplyFilterPhoto(QImage qim, QImage qim_final) {
		
	}

}
