/*
 * Selects the second loom shader program under the name "Loom 2"; no uniforms or textures are set,
 * and the pixel methods are empty.
 */
package com.valtetor.filter;

public class ShareLoom_2 extends BaseFilterTool 
{
	public ShareLoom_2()
	{
		super("Loom 2");
		this.glsl_programID = GLSLRender.SHARE_SHADER_LOOM_2;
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
