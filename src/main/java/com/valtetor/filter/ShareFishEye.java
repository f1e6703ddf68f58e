/*
 * Selects the fisheye shader program under the name "Fisheye"; it sets no uniforms or textures,
 * and its pixel methods are empty.
 */
package com.valtetor.filter;

public class ShareFishEye extends BaseFilterTool 
{
	public ShareFishEye()
	{
		super("Fisheye");
		this.glsl_programID = GLSLRender.SHARE_SHADER_FISHEYE;
	}

	@Override
	public void ApplyGLSLFilter() 
	{
		
	}

	@Override
	public void ApplyFilter(QImage qim, QImage qim_final) {

	}

	public void ApplyFilter(int[] inPixels,int[] outPixels,int width,int height) 
	{
		
	}

}
