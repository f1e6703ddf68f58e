/*
 * Selects the Laplacian shader program under the name "Laplacian"; it sets no uniforms or
 * textures, and its pixel methods are empty.
 */
package com.valtetor.filter;

public class ShareLaplacian extends BaseFilterTool {

	public ShareLaplacian()
	{
		super("Laplacian");
		this.glsl_programID = GLSLRender.SHARE_SHADER_LAPLACIAN;
	}
	
	@Override
	public void ApplyFilter(QImage qim, QImage qim_final) {

	}

	public void ApplyFilter(int[] inPixels,int[] outPixels,int width,int height) 
	{
		
	}

	@Override
	public void ApplyGLSLFilter() 
	{
	}

}
