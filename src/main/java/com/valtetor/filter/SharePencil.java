/*
 * Selects the pencil shader program under the name "Pencil"; it sets no uniforms or textures, and
 * its pixel methods are empty.
 */
package com.valtetor.filter;

public class SharePencil extends BaseFilterTool {

	public SharePencil()
	{
		super("Pencil");
		this.glsl_programID = GLSLRender.SHARE_SHADER_PENCIL;
	}
	
	@Override
	public void ApplyFilter(QImage qim, QImage qim_final) 
	{

	}

	public void ApplyFilter(int[] inPixels,int[] outPixels,int width,int height) 
	{
		
	}

	@Override
	public void ApplyGLSLFilter() 
	{
		
	}

}
