/*
 * Pairs the film shader program with a second image. ApplyGLSLFilter decodes the raw film
 * resource, uploads it as a texture on unit 1 and points the shader's inputImageTexture2 sampler
 * at that unit. ClearGLSL deletes that texture and zeroes its name. The QImage and pixel-array
 * filter methods are empty.
 */
package com.valtetor.filter;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.telsarel.gallery3d.R;

public class ShareFilm_2 extends BaseFilterTool 
{
	public ShareFilm_2()
	{
		super("Film 2");
		this.glsl_programID = GLSLRender.SHARE_SHADER_FILM_2;
	}

	private int [] shareOldTextureID ={0};
	@Override
	public void Initialize() 
	{
		
	}

	@Override
	public void ClearGLSL() 
	{
		GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
		// GL ignores name zero in glDeleteTextures, so calling this before any upload deletes
		// nothing.
		GLES20.glDeleteTextures(1, shareOldTextureID, 0);
		shareOldTextureID[0] = 0;
	}

	@Override
	public void ApplyGLSLFilter() 
	{
		// The value 1 has to match the GL_TEXTURE1 unit activated next; the location is looked up
		// in whatever program is current at call time.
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
		Bitmap bmp = FilterManager.decodeBitmap( R.raw.share_film_2 );
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bmp, 0);

		// texImage2D has already copied the pixels into GL, so the bitmap can be freed at once.
		bmp.recycle();
	}
	

	@Override
	public void ApplyFilter(QImage qim, QImage qim_final) {

	}

	public void ApplyFilter(int[] inPixels,int[] outPixels,int width,int height) 
	{
		
	}

	@Override
	public void ApplyFilterPhoto(QImage qim, QImage qim_final) 
	{
		
	}

}
